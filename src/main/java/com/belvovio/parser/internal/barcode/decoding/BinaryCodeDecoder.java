/*
 * Decodes a 65-bar string of T, A, D and F states into a digit string. Each bar is split into an
 * ascender bit and a descender bit. ENCODE_TABLE scatters these 130 bits into ten 13-bit
 * characters, and each character is looked up, plain or complemented, in two tables that the
 * static block builds at class load. The ten character values are combined in mixed radix into one
 * BigInteger and can be checked through Encoder.computeChecksum. The number is then split into an
 * 18-digit tail, two more digits and a group of variable length. decode is the entry point: it
 * checks the length, can reverse the bars, and turns runtime failures into null.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.symbology.Encoder;

import java.math.BigInteger;

class BinaryCodeDecoder {

    /**
     * Holds each 13-bit value with exactly two set bits, C(13,2) = 78 of them. A match at index i
     * decodes to the character value 1287 + i.
     */
    private static final int[] codeTable = new int[78];
    /**
     * Holds each 13-bit value with exactly five set bits, C(13,5) = 1287 of them. A match at index
     * i decodes to the character value i, so character values span 0 to 1364.
     */
    private static final int[] valueTable = new int[1287];

    /**
     * Band limits for the leading group in decodeBody. Above HIGH the code is rejected, and each
     * lower band sets how much is subtracted and how many digits the group is padded to.
     */
    private static final BigInteger THRESHOLD_HIGH = BigInteger.valueOf(101000100000L);
    private static final BigInteger THRESHOLD_MID = BigInteger.valueOf(1000100000L);
    private static final BigInteger THRESHOLD_LOW = BigInteger.valueOf(100000L);

    static {
        // Both tables must be filled before indexOf is used, and this block fills them once at
        // class load.
        fillCombinations(valueTable, 5, 1287);
        fillCombinations(codeTable, 2, 78);
    }

    /**
     * Generates table with code combinations on base on 10 -> 13 encoding.
     */
    private static boolean fillCombinations(int[] values, int flipCount, int rows) {
        // Scans every 13-bit value from 0 to 8191 and keeps those with flipCount set bits. A value
        // and its bit mirror are stored as a pair at the front. A value equal to its own mirror
        // goes at the back, which fills downward. Example: 31 (bits 0-4) mirrors to 7936 (bits
        // 8-12), so 31 and 7936 take the next two front slots.
        int rowIndex = 0;
        int scanRowIndex = rows - 1;
        for (int rowData = 0; rowData < 8192; rowData++) {
            int sc = 0;
            for (int i = 0; i < 13; i++) {
                if ((rowData & (1 << i)) != 0) {
                    sc++;
                }
            }
            if (sc == flipCount) {
                // reverseBits16 mirrors over 16 bits. rowData is below 8192, so its top three bits
                // are zero, and shifting right by 3 gives the mirror over 13 bits.
                int inverted = reverseBits16(rowData) >> 3;
                boolean symmetric = rowData == inverted;
                // Only the smaller member of a pair triggers storage, so each pair is written once
                // rather than twice.
                if (inverted >= rowData) {
                    if (symmetric) {
                        values[scanRowIndex] = rowData;
                        scanRowIndex--;
                    } else {
                        values[rowIndex] = rowData;
                        rowIndex++;
                        values[rowIndex] = inverted;
                        rowIndex++;
                    }
                }
            }
        }
        // True when the front and back fills meet exactly, meaning rows matched the number of
        // qualifying values.
        return rowIndex == scanRowIndex + 1;
    }

    /**
     * Reverses 16-bit integer bit-bybit.
     */
    private static int reverseBits16(int value) {
        // Example: 1 becomes 0x8000. Input bits above bit 15 are ignored.
        int reversed = 0;
        for (int i = 0; i < 16; i++) {
            reversed = (reversed << 1) | (value & 1);
            value >>= 1;
        }
        return reversed;
    }

    public static String decode(String code, boolean invertCode, ChecksumValidation checksumValidation, String[] additionalChars) {
        // Cleared first so the caller also sees an empty string on every failure path.
        additionalChars[0] = "";
        // length is incorrect
        if (code.length() != 65) {
            return null;
        }
        String inputCode = code;
        // Inverting reads the bars from last to first and swaps A with D. T and F pass through
        // unchanged.
        if (invertCode) {
            BitStringBuilder inverted = new BitStringBuilder(inputCode.length());
            for (int i = inputCode.length() - 1; i >= 0; i--) {
                if (inputCode.charAt(i) == 'D') {
                    inverted.append('A');
                }
                else if (inputCode.charAt(i) == 'A') {
                    inverted.append('D');
                }
                else {
                    inverted.append(inputCode.charAt(i));
                }
            }
            inputCode = inverted.toString();
        }
        String decodedValue = null;
        try {
            // A runtime failure while decoding returns null.
            decodedValue = decodeBody(inputCode, checksumValidation, additionalChars);
        } catch (RuntimeException ex) {
        }
        return decodedValue;
    }

    public static boolean isValidLength(String symbologyText) {
        // Accepts exactly the four lengths decodeBody produces, which are 20 digits plus a group
        // of 0, 5, 9 or 11 digits. A null text is rejected.
        if (symbologyText != null && (symbologyText.length() == 20 || symbologyText.length() == 25 || symbologyText.length() == 29 || symbologyText.length() == 31)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static String padLeft(String value, char paddingChar, int totalLength) {
        // Example: padLeft("42", '0', 5) gives "00042". A value already at least totalLength long
        // comes back unchanged.
        if (totalLength <= value.length()) {
            return value;
        }
        StringBuilder result = new StringBuilder();
        int paddingSize = totalLength - value.length();
        for (int x = 0; x < paddingSize; x++) {
            result.append(paddingChar);
        }
        result.append(value);
        return result.toString();
    }

    private static String decodeBody(String code, ChecksumValidation checksumValidation, String[] additionalChars) {
        additionalChars[0] = "";
        // Expects exactly 65 characters, and decode checks this before calling.
        final int LEN = 65;
        final int ELEMENTS = 10;
        // Split into characters
        int[] first = new int[LEN];
        int[] second = new int[LEN];
        // Maps each bar to an ascender bit (first) and a descender bit (second). Any other
        // character rejects the whole code.
        for (int i = 0; i < LEN; i++) {
            switch (code.charAt(i)) {
                case 'T':
                    // track
                    first[i] = 0;
                    second[i] = 0;
                    break;
                case 'A':
                    // ascender
                    first[i] = 1;
                    second[i] = 0;
                    break;
                case 'F':
                    // full
                    first[i] = 1;
                    second[i] = 1;
                    break;
                case 'D':
                    // descender
                    first[i] = 0;
                    second[i] = 1;
                    break;
                default:
                    return null;
            }
        }
        String[][] parsedItems = new String[LEN][];
        for (int i = 0; i < parsedItems.length; i++) {
            // ENCODE_TABLE has five entries per bar: the bar number, the letter and position for
            // the descender bit, then the letter and position for the ascender bit. The bar number
            // is skipped here.
            parsedItems[i] = new String[]{ENCODE_TABLE[i * 5 + 1], ENCODE_TABLE[i * 5 + 2], ENCODE_TABLE[i * 5 + 3], ENCODE_TABLE[i * 5 + 4],};

        }
        int[][] elements = new int[ELEMENTS][];
        for (int i = 0; i < ELEMENTS; i++) {
            elements[i] = new int[13];
        }
        // preparing table with values
        for (int i = 0; i < parsedItems.length; i++) {
            final String[] item = parsedItems[i];
            // The letters A to J select one of the ten characters, and the position selects one of
            // its 13 bits. A negative entry marks a descender and a positive one an ascender. Both
            // are offset by one so that bar 0 still carries a sign. Example: bar 1's
            // "H","2","E","3" stores -1 at elements[7][2] and 1 at elements[4][3]. With 65 bars of
            // two bits each, 130 = 10 × 13 cells are set.
            int ind = item[0].charAt(0) - 65;
            int pos = IntFormatter.parse(item[1]);
            elements[ind][pos] = -(i + 1);
            ind = item[2].charAt(0) - 65;
            pos = IntFormatter.parse(item[3]);
            elements[ind][pos] = i + 1;
        }
        String[] evalCodes = new String[ELEMENTS];
        String[] otherEvalCodes = new String[ELEMENTS];
        int[] iVal = new int[ELEMENTS];
        int[] iOval = new int[ELEMENTS];
        int[] decoded = new int[ELEMENTS];
        int[] otherDecoded = new int[ELEMENTS];
        for (int i = 0; i < ELEMENTS; i++) {
            int[] col = elements[i];
            // Each bit is prepended, so position 0 ends up as the least significant bit and
            // position 12 as the most significant. The complemented string is built alongside.
            for (int j = 0; j < col.length; j++) {
                final int val = col[j];
                if (val > 0) {
                    evalCodes[i] = StringHelper.concat(new String[]{IntFormatter.format(first[val - 1]), evalCodes[i]});
                    otherEvalCodes[i] = StringHelper.concat(new String[]{IntFormatter.format(~first[val - 1] & 1), otherEvalCodes[i]});
                }
                else {
                    evalCodes[i] = StringHelper.concat(new String[]{IntFormatter.format(second[-val - 1]), evalCodes[i]});
                    otherEvalCodes[i] = StringHelper.concat(new String[]{IntFormatter.format(~second[-val - 1] & 1), otherEvalCodes[i]});
                }
            }
            // getting integers
            iVal[i] = Convert2.parseInt32(evalCodes[i], 2);
            iOval[i] = Convert2.parseInt32(otherEvalCodes[i], 2);
            // fill decoded values field
            decoded[i] = indexOf(iVal[i]);
            otherDecoded[i] = indexOf(iOval[i]);
        }
        int descCode = 0;
        int[] finalResult = new int[ELEMENTS];
        final int mask = 1;
        // Exactly one of the plain and complemented forms must match a table, and none or both
        // rejects the code. Bit i of descCode is set when character i matched complemented.
        // Example: complemented characters 0 and 3 give 1 + 8 = 9.
        for (int i = 0; i < decoded.length; i++) {
            final int iCol = decoded[i];
            final int iOtherCol = otherDecoded[i];
            if (iCol == -1 && iOtherCol == -1) {
                return null;
            }
            else if (iCol > -1 && iOtherCol > -1) {
                return null;
            }
            else {
                if (iCol > -1) {
                    finalResult[i] = iCol;
                    descCode += 0 << i;
                }
                else {
                    finalResult[i] = iOtherCol;
                    descCode += mask << i;
                }

            }
        }
        // A character 0 of 659 or more carries one extra bit. That bit becomes bit 10 of descCode,
        // and 659 is removed. Example: 700 becomes 41, with 1024 added to descCode.
        if (finalResult[0] >= 659) {
            descCode += 1024;
            finalResult[0] -= 659;
        }
        additionalChars[0] = IntFormatter.format(descCode);
        // An even last character is halved, and an odd one is kept as it is.
        if (finalResult[9] % 2 == 0) {
            finalResult[9] = finalResult[9] / 2;
        }
        BigInteger bigVal = BigInteger.ZERO;
        // Each pass adds a character and multiplies by 1365, so after the loop the sum is
        // finalResult[i] × 1365^(8 − i) for i from 0 to 7. The next step adds character 8, scales
        // the whole by 636 and adds character 9.
        for (int i = 0; i < 8; i++) {
            bigVal = bigVal.add(BigInteger.valueOf(finalResult[i])).multiply(BigInteger.valueOf(1365L));
        }
        bigVal = bigVal.add(BigInteger.valueOf(finalResult[8])).multiply(BigInteger.valueOf(636)).add(BigInteger.valueOf(finalResult[9]));
        if (checksumValidation != ChecksumValidation.OFF) {
            // The number's bytes go as unsigned values into a fixed 13-entry buffer for
            // Encoder.computeChecksum. A number longer than 13 bytes throws, and decode turns that
            // into null. The result must equal descCode, including bit 10 from character 0.
            byte[] barray = bigVal.toByteArray();
            ArrayUtils.reverse(ArrayUtils.asArray(barray));
            final int[] finalResultBytes = new int[13];
            for (int i = 0; i < barray.length; i++) {
                finalResultBytes[i] = ((int) barray[i]) & 0xff;
            }
            ArrayUtils.reverse(ArrayUtils.asArray(finalResultBytes));
            int descCodeBack = Encoder.computeChecksum(finalResultBytes);
            if (descCodeBack != descCode) {
                return null;
            }
        }
        // Padding to at least 18 digits ensures the tail split below always has 18 digits to take.
        String rotPart = bigVal.toString(10);
        if (rotPart.length() < 18) {
            rotPart = padLeft(rotPart, '0', 18);
        }
        // TRACKINGCODE
        String trackingCode = StringHelper.substring(rotPart, rotPart.length() - 18, 18);
        // ZIPCODE
        String value = StringHelper.substring(rotPart, 0, rotPart.length() - 18);
        // The digits before the 18-digit tail form one number, which is 0 when there are none. A
        // base-5 digit and then a base-10 digit are peeled from it and each is prepended to the
        // tail. What remains chooses the leading group. Example: 1234 gives 1234 mod 5 = 4, then
        // 246 mod 10 = 6, leaving 24, so the string starts "64".
        BigInteger asBigInteger;
        if (value.isEmpty()) {
            asBigInteger = BigInteger.ZERO;
        }
        else {
            asBigInteger = new BigInteger(value);
        }
        BigInteger bigDiv = asBigInteger;
        rotPart = bigDiv.mod(new BigInteger(Integer.valueOf(5).toString())) + trackingCode;
        bigDiv = bigDiv.divide(new BigInteger(Integer.valueOf(5).toString()));
        rotPart = bigDiv.mod(new BigInteger(Integer.valueOf(10).toString())) + rotPart;
        bigDiv = bigDiv.divide(new BigInteger(Integer.valueOf(10).toString()));
        String zip_code;
        // Example: a remainder of 24 falls in the lowest band and becomes "00023". A remainder of
        // 100002 falls in the 9-digit band and becomes "000000001".
        if (bigDiv.compareTo(THRESHOLD_HIGH) > 0) {
            return null;
        }
        else if (bigDiv.compareTo(THRESHOLD_MID) > 0) {
            zip_code = bigDiv.subtract(new BigInteger(Integer.valueOf(1000100001).toString())).toString();
            while (zip_code.length() < 11) {
                zip_code = StringHelper.concat(new String[]{"0", zip_code});
            }
        }
        else if (bigDiv.compareTo(THRESHOLD_LOW) > 0) {
            zip_code = bigDiv.subtract(new BigInteger(Integer.valueOf(100001).toString())).toString();
            while (zip_code.length() < 9) {
                zip_code = StringHelper.concat(new String[]{"0", zip_code});
            }
        }
        else if (bigDiv.compareTo(BigInteger.ZERO) > 0) {
            zip_code = bigDiv.subtract(new BigInteger(Integer.valueOf(1).toString())).toString();
            while (zip_code.length() < 5) {
                zip_code = StringHelper.concat(new String[]{"0", zip_code});
            }
        }
        else {
            zip_code = "";
        }
        // The result is 20 digits plus 0, 5, 9 or 11 more, matching isValidLength.
        final String result = StringHelper.concat(new String[]{rotPart, zip_code});
        return result;
    }

    /**
     * Five entries per bar, with bar numbers 1 to 65 in order. decodeBody uses the letter and
     * position pairs.
     */
    private static final String[] ENCODE_TABLE = new String[]{"1", "H", "2", "E", "3", "2", "B", "10", "A", "0", "3", "J", "12", "C", "8", "4", "F", "5", "G", "11", "5", "I", "9", "D", "1", "6", "A", "1", "F", "12", "7", "C", "5", "B", "8", "8", "E", "4", "J", "11", "9", "G", "3", "I", "10", "10", "D", "9", "H", "6", "11", "F", "11", "B", "4", "12", "I", "5", "C", "12", "13", "J", "10", "A", "2", "14", "H", "1", "G", "7", "15", "D", "6", "E", "9", "16", "A", "3", "I", "6", "17", "G", "4", "C", "7", "18", "B", "1", "J", "9", "19", "H", "10", "F", "2", "20", "E", "0", "D", "8", "21", "G", "2", "A", "4", "22", "I", "11", "B", "0", "23", "J", "8", "D", "12", "24", "C", "6", "H", "7", "25", "F", "1", "E", "10", "26", "B", "12", "G", "9", "27", "H", "3", "I", "0", "28", "F", "8", "J", "7", "29", "E", "6", "C", "10", "30", "D", "4", "A", "5", "31", "I", "4", "F", "7", "32", "H", "11", "B", "9", "33", "G", "0", "J", "6", "34", "A", "6", "E", "8", "35", "C", "1", "D", "2", "36", "F", "9", "I", "12", "37", "E", "11", "G", "1", "38", "J", "5", "H", "4", "39", "D", "3", "B", "2", "40", "A", "7", "C", "0", "41", "B", "3", "E", "1", "42", "G", "10", "D", "5", "43", "I", "7", "J", "4", "44", "C", "11", "F", "6", "45", "A", "8", "H", "12", "46", "E", "2", "I", "1", "47", "F", "10", "D", "0", "48", "J", "3", "A", "9", "49", "G", "5", "C", "4", "50", "H", "8", "B", "7", "51", "F", "0", "E", "5", "52", "C", "3", "A", "10", "53", "G", "12", "J", "2", "54", "D", "11", "B", "6", "55", "I", "8", "H", "9", "56", "F", "4", "A", "11", "57", "B", "5", "C", "2", "58", "J", "1", "E", "12", "59", "I", "3", "G", "6", "60", "H", "0", "D", "7", "61", "E", "7", "H", "5", "62", "A", "12", "B", "11", "63", "C", "9", "J", "0", "64", "G", "8", "F", "3", "65", "D", "10", "I", "2"};

    private static int indexOf(int k) {
        // codeTable is searched first. The two tables hold values with different bit counts, so at
        // most one of them can match.
        int result = -1;
        for (int i = 0; i < codeTable.length; i++) {
            if (k == codeTable[i]) {
                return 1287 + i;
            }
        }
        for (int i = 0; i < valueTable.length; i++) {
            if (k == valueTable[i]) {
                return i;
            }
        }
        return result;
    }
}
