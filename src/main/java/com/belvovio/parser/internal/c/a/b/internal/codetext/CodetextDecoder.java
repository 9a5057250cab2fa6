/*
 * Decodes a 66- or 78-letter bar string into fixed-layout text fields, with the length picking
 * type 0 or 1 and the type steering each later step. Every three letters become one codeword in
 * toDigitArray; a split method reorders these into data and check values through the IdCodes
 * groups, and verifyChecksum accepts them only if the check values match those IdCodes computes.
 * The data values are then packed into one BigInteger, cut into record fields by repeated mod and
 * divide, and joined by formatResult, whose last part toCharacters and toMixedRadix spell from
 * character classes.
 */
package com.belvovio.parser.internal.c.a.b.internal.codetext;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.bbd;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.codes.IdCodes;

import java.math.BigInteger;

public class CodetextDecoder {

    /**
     * Sets ok[0] to true and returns the text, or sets it false and returns null for a length
     * other than 66 or 78 or a failed check; a non-zero lowest field still throws
     * BarCodeRecognitionException after ok[0] has become true.
     */
    public static String decode(String cad, boolean[] ok) {

        int type;

        // 66 letters give 22 codewords (type 0: 16 data, 6 check); 78 give 26 (type 1: 19 data, 7
        // check).
        if (cad.length() == 66) {
            type = 0;
        } else if (cad.length() == 78) {
            type = 1;
        } else {
            ok[0] = false;
            return null;
        }

        int[] codewords = toDigitArray(cad);
        int[] datacw;
        int[] redcw;

        if (type == 1) {
            int[][] tmp0 = {null};
            int[][] tmp1 = {null};
            splitCodewords(codewords, tmp0, tmp1);
            datacw = tmp0[0];
            redcw = tmp1[0];
        } else {
            int[][] tmp0 = {null};
            int[][] tmp1 = {null};
            splitCodewordsAlt(codewords, tmp0, tmp1);
            datacw = tmp0[0];
            redcw = tmp1[0];
        }

        // Checking must come first, since packing would add a -1 lookup result as if it were a
        // digit.
        if (!verifyChecksum(datacw, redcw, type)) {
            ok[0] = false;
            return null;
        }

        ok[0] = true;

        BigInteger merged = type == 1 ? packBase30Then32Alt(datacw) : packBase30Then32(datacw);
        IdCodes.Record record = type == 1 ? splitAFields(merged) : splitBFields(merged);

        return formatResult(record, type);
    }

    /**
     * Any -1 from the group lookups fails at once; otherwise the check values must equal, in
     * length and element by element, those IdCodes computes from the data for this type.
     */
    private static boolean verifyChecksum(int[] cw30, int[] check30, int type) {

        for (int value : cw30) {
            if (value == -1) return false;
        }

        for (int value : check30) {
            if (value == -1) return false;
        }

        int[] expected = type == 1 ? IdCodes.computeCheck7(cw30) : IdCodes.computeCheck6(cw30);

        if (check30.length != expected.length) {
            return false;
        }

        for (int i = 0; i < check30.length; i++) {
            if (check30[i] != expected[i]) {
                return false;
            }
        }

        return true;
    }

    private static String formatResult(IdCodes.Record record, int type) {

        bbd sb = new bbd();

        sb.a(IntFormatter.format(record.getFirst(), "D1"));
        // second is always 0 here, since both field splits throw otherwise, so this position is
        // always formatted from 1.
        sb.a(IntFormatter.format(record.getSecond() + 1, "D1"));
        sb.a(IntFormatter.format(record.getThird(), "X1"));
        // The wider format code for type 1 matches its fourth field range of 0 to 999999, against
        // 0 to 99 for type 0.
        sb.a(type == 1 ? IntFormatter.format(record.getFourth(), "D6") : IntFormatter.format(record.getFourth(), "D2"));
        sb.a(IntFormatter.format(record.getFifth(), "D8"));
        sb.a(StringHelper.padRight(toCharacters(record.getValue()), 9, (char) (' ')));

        return sb.toString();
    }

    /**
     * Fields are peeled off the low end by mod and divide: second mod 4, first mod 5, third mod
     * 15, fourth mod 1000000, fifth mod 100000000, and the quotient left is the value. Example: N
     * = 12828 gives second 0 (rest 3207), first 2 (rest 641), third 11 (rest 42), fourth 42, fifth
     * 0, value 0.
     */
    private static IdCodes.Record splitAFields(BigInteger N) {

        IdCodes.Record record = new IdCodes.Record();

        record.setSecond(N.mod(BigInteger.valueOf(2 * 2 * 1)).intValue());
        BigInteger x = N.divide(BigInteger.valueOf(2 * 2 * 1));

        if (record.getSecond() != 0) {
            throw new BarCodeRecognitionException("Incorrect codetext!");
        }

        record.setFirst(x.mod(BigInteger.valueOf(5 * 1)).intValue());
        x = x.divide(BigInteger.valueOf(5 * 1));

        record.setThird(x.mod(BigInteger.valueOf(15)).intValue());
        x = x.divide(BigInteger.valueOf(15));

        record.setFourth(x.mod(BigInteger.valueOf(1000 * 1000)).intValue());
        x = x.divide(BigInteger.valueOf(1000 * 1000));

        record.setFifth(x.mod(BigInteger.valueOf(10000 * 10000)).intValue());
        x = x.divide(BigInteger.valueOf(10000 * 10000));

        record.setValue(x);

        return record;
    }

    /**
     * Same as splitAFields except that the fourth field is taken mod 100.
     */
    private static IdCodes.Record splitBFields(BigInteger quotient) {

        IdCodes.Record record = new IdCodes.Record();

        record.setSecond(quotient.mod(BigInteger.valueOf(2 * 2 * 1)).intValue());
        BigInteger x = quotient.divide(BigInteger.valueOf(2 * 2 * 1));

        if (record.getSecond() != 0) {
            throw new BarCodeRecognitionException("Incorrect codetext!");
        }

        record.setFirst(x.mod(BigInteger.valueOf(5 * 1)).intValue());
        x = x.divide(BigInteger.valueOf(5 * 1));

        record.setThird(x.mod(BigInteger.valueOf(15)).intValue());
        x = x.divide(BigInteger.valueOf(15));

        record.setFourth(x.mod(BigInteger.valueOf(10 * 10)).intValue());
        x = x.divide(BigInteger.valueOf(10 * 10));

        record.setFifth(x.mod(BigInteger.valueOf(10000 * 10000)).intValue());
        x = x.divide(BigInteger.valueOf(10000 * 10000));

        record.setValue(x);

        return record;
    }

    /**
     * z below 1 gives a fixed nine-character text; otherwise z - 1 is tested against the range
     * sizes C, C, B, A, D in turn, subtracted whenever it does not fit, and the first range it
     * fits picks the pattern. Example: z - 1 = C + 5 moves past the first range as 5 and is
     * spelled with the second pattern.
     */
    private static String toCharacters(BigInteger z) {

        if (z.compareTo(BigInteger.ONE) < 0) {
            return "XY11     ";
        }

        BigInteger r = z.subtract(BigInteger.ONE);

        if (r.compareTo(IdCodes.LARGE_FACTOR_C) < 0) {
            return toMixedRadix(r, "FNFNLLNL");
        } else {
            r = r.subtract(IdCodes.LARGE_FACTOR_C);
        }

        if (r.compareTo(IdCodes.LARGE_FACTOR_C) < 0) {
            return toMixedRadix(r, "FFNNLLNL");
        } else {
            r = r.subtract(IdCodes.LARGE_FACTOR_C);
        }

        if (r.compareTo(IdCodes.LARGE_FACTOR_B) < 0) {
            return toMixedRadix(r, "FFNNNLLNL");
        } else {
            r = r.subtract(IdCodes.LARGE_FACTOR_B);
        }

        if (r.compareTo(IdCodes.LARGE_FACTOR_A) < 0) {
            return toMixedRadix(r, "FFNFNLLNL");
        } else {
            r = r.subtract(IdCodes.LARGE_FACTOR_A);
        }

        if (r.compareTo(IdCodes.LARGE_FACTOR_D) < 0) {
            return toMixedRadix(r, "FNNLLNLSS");
        } else {
            r = r.subtract(IdCodes.LARGE_FACTOR_D);
        }

        return toMixedRadix(r, "FNNNLLNL");
    }

    // Each pattern character selects a character class; the value is spread over them from the last position.
    private static String toMixedRadix(BigInteger value, String pattern) {

        bbd sb = new bbd();

        // Each step takes value mod the class size as the character index and divides by it,
        // inserting at the front, so the first position is most significant and any quotient left
        // after it is lost.
        for (int i = pattern.length() - 1; i >= 0; i--) {
            char type = pattern.charAt(i);
            int v = value.mod(BigInteger.valueOf(IdCodes.charClasses.getItem(type).length())).intValue();
            value = value.divide(BigInteger.valueOf(IdCodes.charClasses.getItem(type).length()));
            sb.a(0, CharHelper.toString(IdCodes.charClasses.getItem(type).charAt(v)));
        }

        return sb.toString();
    }

    /**
     * Horner evaluation, most significant first: values 0 to 8 are base-30 digits, matching the
     * nine groupB lookups in splitCodewordsAlt, and the rest base-32 digits. Example: N = 32
     * followed by base-32 digit 5 gives 32 * 32 + 5 = 1029.
     */
    private static BigInteger packBase30Then32(int[] cw30) {

        BigInteger N = BigInteger.valueOf(cw30[0]);

        for (int i = 1; i <= 8; i++) {
            N = N.multiply(BigInteger.valueOf(30)).add(BigInteger.valueOf(cw30[i]));
        }

        for (int i = 9; i < cw30.length; i++) {
            N = N.multiply(BigInteger.valueOf(32)).add(BigInteger.valueOf(cw30[i]));
        }

        return N;
    }

    /**
     * Type 1 variant with eleven base-30 digits, indices 0 to 10, matching the eleven groupB
     * lookups in splitCodewords.
     */
    private static BigInteger packBase30Then32Alt(int[] cw30) {

        BigInteger N = BigInteger.valueOf(cw30[0]);

        for (int i = 1; i <= 10; i++) {
            N = N.multiply(BigInteger.valueOf(30)).add(BigInteger.valueOf(cw30[i]));
        }

        for (int i = 11; i < cw30.length; i++) {
            N = N.multiply(BigInteger.valueOf(32)).add(BigInteger.valueOf(cw30[i]));
        }

        return N;
    }

    /**
     * Uses each of the 26 positions exactly once, 19 as data and 7 as check; the first eleven data
     * codewords are looked up in groupB, the rest and all check codewords in groupA, and the index
     * found becomes the digit value.
     */
    private static void splitCodewords(int[] cw36, int[][] cw30, int[][] ecc30) {

        int[] datacw36 = new int[]{
                cw36[2], cw36[5], cw36[7], cw36[8],
                cw36[13], cw36[14], cw36[15], cw36[16],
                cw36[21], cw36[22], cw36[23],
                cw36[0], cw36[1], cw36[3], cw36[4], cw36[6],
                cw36[9], cw36[10], cw36[11]
        };

        int[] redcw36 = new int[]{
                cw36[12],
                cw36[17], cw36[18], cw36[19], cw36[20],
                cw36[24], cw36[25]
        };

        cw30[0] = new int[19];

        for (int i = 0; i < 11; i++) {
            cw30[0][i] = IdCodes.groupB.indexOf(datacw36[i]);
        }

        for (int i = 11; i < datacw36.length; i++) {
            cw30[0][i] = IdCodes.groupA.indexOf(datacw36[i]);
        }

        ecc30[0] = new int[7];

        for (int i = 0; i < redcw36.length; i++) {
            ecc30[0][i] = IdCodes.groupA.indexOf(redcw36[i]);
        }
    }

    /**
     * Type 0 counterpart: each of the 22 positions is used once, 16 as data and 6 as check, with
     * the first nine data codewords looked up in groupB.
     */
    private static void splitCodewordsAlt(int[] cw36, int[][] cw30, int[][] ecc30) {

        int[] datacw36 = new int[]{
                cw36[3], cw36[5], cw36[7], cw36[11],
                cw36[13], cw36[14], cw36[16], cw36[17], cw36[19],
                cw36[0], cw36[1], cw36[2], cw36[4], cw36[6],
                cw36[8], cw36[9]
        };

        int[] redcw36 = new int[]{
                cw36[10], cw36[12], cw36[15], cw36[18],
                cw36[20], cw36[21]
        };

        cw30[0] = new int[16];

        for (int i = 0; i < 9; i++) {
            cw30[0][i] = IdCodes.groupB.indexOf(datacw36[i]);
        }

        for (int i = 9; i < datacw36.length; i++) {
            cw30[0][i] = IdCodes.groupA.indexOf(datacw36[i]);
        }

        ecc30[0] = new int[6];

        for (int i = 0; i < redcw36.length; i++) {
            ecc30[0][i] = IdCodes.groupA.indexOf(redcw36[i]);
        }
    }

    // Every three bar letters form one codeword; odd groups swap the weights of 'A' and 'D'.
    private static int[] toDigitArray(String cad) {

        // Letters other than A, D and F add nothing. In an even group A weighs 32, 16, 8 and D 4,
        // 2, 1 by position, and F both; so "ADF" gives 32 + 2 + 9 = 43 in an even group and 4 + 16
        // + 9 = 29 in an odd one, and every value lies in 0 to 63.
        int[] digits = new int[cad.length() / 3];

        for (int i = 0; i < cad.length(); i += 3) {

            boolean oddGroup = ((i / 3) % 2) != 0;

            digits[i / 3] = 0;

            for (int j = 0; j < 3; j++) {
                if (oddGroup) {
                    switch (cad.charAt(i + j)) {
                        case 'A':
                            digits[i / 3] += 4 >> j;
                            break;
                        case 'D':
                            digits[i / 3] += 32 >> j;
                            break;
                        case 'F':
                            digits[i / 3] += (4 + 32) >> j;
                            break;
                    }
                } else {
                    switch (cad.charAt(i + j)) {
                        case 'A':
                            digits[i / 3] += 32 >> j;
                            break;
                        case 'D':
                            digits[i / 3] += 4 >> j;
                            break;
                        case 'F':
                            digits[i / 3] += (4 + 32) >> j;
                            break;
                    }
                }
            }
        }

        return digits;
    }
}
