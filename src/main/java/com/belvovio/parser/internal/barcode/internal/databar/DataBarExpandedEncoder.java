/*
 * Converts DataBar Expanded data between bit strings and element widths. encodeBinaryString checks
 * the input and cuts it into 12-bit characters, and buildCharacterBits and enumerateWidths turn
 * each one into eight widths. It then adds a check character built from weighted sums and
 * interleaves the characters with finder patterns from the DataBarExpandedTables singleton.
 * encodeElements and encodeWithStartBit go the other way, writing widths as runs of alternating
 * '0' and '1'. addGuardBits wraps a bit string in two-character guards that contrast with its end
 * bits.
 */
package com.belvovio.parser.internal.barcode.internal.databar;

import com.belvovio.parser.internal.ext.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.ext.vendor.barcode.internal.core.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBarExpandedEncoder {
    public static final String PREFIX_IF_FIRST_ZERO = "01";
    public static final String PREFIX_IF_FIRST_ONE = "10";

    public static final String SUFFIX_IF_LAST_ZERO = "10";
    public static final String SUFFIX_IF_LAST_ONE = "01";

    /**
     * Each guard's inner bit is the opposite of the neighbouring bit, so "0011" becomes
     * "01"+"0011"+"01" = "01001101"; an empty string throws StringIndexOutOfBoundsException from
     * charAt(0).
     */
    public static String addGuardBits(String binaryCode) {
        String guarded = "";

        if ('0' == binaryCode.charAt(0)) {
            guarded += PREFIX_IF_FIRST_ZERO + binaryCode;
        } else {
            guarded += PREFIX_IF_FIRST_ONE + binaryCode;
        }

        if ('0' == binaryCode.charAt(binaryCode.length() - 1)) {
            guarded += SUFFIX_IF_LAST_ZERO;
        } else {
            guarded += SUFFIX_IF_LAST_ONE;
        }
        return guarded;
    }

    /**
     * Encodes a list of element widths into a guarded binary code word.
     */
    public static String encodeElements(ElementSource<IntList> e) {
        // The body starts with a '0' run after the "01" prefix, and a trailing '0' is dropped
        // before the "10" suffix is added: widths 2,1,1 give body "0010", then "010010", trimmed
        // to "01001", ending as "0100110".
        String binaryCode = PREFIX_IF_FIRST_ZERO + encodeWithStartBit(e, (char) 0x30);

        if (binaryCode.charAt(binaryCode.length() - 1) == '0') {
            binaryCode = StringHelper.Remove(binaryCode, binaryCode.length() - 1, 1);
        }

        binaryCode += SUFFIX_IF_LAST_ZERO;
        return binaryCode;
    }

    /**
     * Flattens every group into one list, then writes each width as a run of the current bit and
     * flips the bit after every run; widths 3,1,2 from '0' give "000100". A zero width still flips
     * the bit.
     */
    public static String encodeWithStartBit(ElementSource<IntList> elements, char startBit) {
        char bit = startBit;
        IntList allElements = new IntList();
        Iterator groups = elements.itemIterator();
        while (groups.hasNext()) {
            Iterator values = ((IntList) groups.next()).getEnumerator();
            while (values.hasNext()) {
                allElements.add((Integer) values.next());
            }
        }

        //line length
        int X = 0;
        for (int i = 0; i < allElements.size(); i++) {
            X += allElements.get(i);
        }

        // encode the bit series
        String binString = "";

        Iterator widths = allElements.getEnumerator();
        while (widths.hasNext()) {
            int i = (Integer) widths.next();
            binString = StringHelper.padTo(binString, binString.length() + i, bit);

            if (bit == (char) 0x30) {
                bit = (char) 0x31;
            } else {
                bit = (char) 0x30;
            }

        }

        return binString;
    }

    /**
     * Only lengths from 36 to 252 bits in steps of 12 (3 to 21 characters) are accepted; anything
     * else throws BarCodeException. The output starts with the check character, then each finder
     * followed by up to two data characters.
     */
    public static SequenceList encodeBinaryString(String binaryData) {
        //check constrainty

        if (binaryData.length() < 36 || 252 < binaryData.length() || 0 != binaryData.length() % 12) {
            throw new BarCodeException("Error in binary data encoding. binary data length:" + binaryData.length());
        }

        //split binary data into 12-bit chunks
        List<String> splitData = new ArrayList<String>();

        while (binaryData.length() > 0) {
            splitData.add(binaryData.substring(0, 12));
            binaryData = StringHelper.Remove(binaryData, 0, 12);
        }

        //convert to char values
        IntList charValues = new IntList();

        for (String s : splitData) {
            // Each chunk is read as a base-2 number, so values run from 0 to 4095.
            charValues.add(Convert2.parseInt32(s, 2));
        }

        //encode every char value to element widths
        SequenceList bitPatter = new SequenceList();
        Iterator values = charValues.getEnumerator();
        while (values.hasNext()) {
            bitPatter.add(buildCharacterBits((Integer) values.next()));
        }

        // The check character is computed before the reversal below, so its weighted sums see each
        // character's widths in their unreversed order.
        IntList checksum = computeChecksumWords(bitPatter);

        // fill the finder patterns required for the symbol size
        SequenceList staticBlock = new SequenceList();
        // The +1 counts the check character along with the data characters.
        DataBarRowSpec rowRequired = DataBarExpandedTables.getInstance().findRowSpec(bitPatter.size() + 1);
        for (int value : rowRequired.positions) {
            staticBlock.add(DataBarExpandedTables.getInstance().getPattern(value).toIntList());
        }

        // reverse every other character
        for (int i = 0; i < bitPatter.size(); i = i + 2) {
            bitPatter.get(i).reverse();
        }

        SequenceList widthSequence = new SequenceList();
        widthSequence.add(checksum);

        // pair subgroups with static and form final widths pattern.
        int posBitPatter = 0;
        // A finder may get fewer than two characters: with four data characters and finders 1, 4,
        // 3 the output is check, F1, d0, d1, F4, d2, d3, F3.
        for (int i = 0; i < staticBlock.size(); ++i) {
            widthSequence.add(staticBlock.get(i));

            if (posBitPatter < bitPatter.size()) {
                widthSequence.add(bitPatter.get(posBitPatter++));
            }

            if (posBitPatter < bitPatter.size()) {
                widthSequence.add(bitPatter.get(posBitPatter++));
            }
        }

        return widthSequence;
    }

    /**
     * Computes the check character from the weighted sums of all characters.
     *
     * @return widths of the check character
     */
    protected static IntList computeChecksumWords(SequenceList bitPatter) {
        IntList checksums = new IntList();

        //weighted sum of every character
        Iterator chars = bitPatter.getEnumerator();
        while (chars.hasNext()) {
            checksums.add(DataBarExpandedTables.computeChecksum((IntList) chars.next(), bitPatter));
        }

        int sum = checksums.total();                    //SUM
        int avg = sum % 211;                    //MOD 211
        int avgValue = 211 * (bitPatter.size() + 1 - 4) + avg; // G(x) * 211 + MOD

        return buildCharacterBits(avgValue);
    }

    /**
     * Returns null when no range row covers the value. The row splits the value into two parts,
     * each expanded to four widths, interleaved as left0, right0, left1, right1 ...; only the left
     * side passes noNarrow 0.
     */
    protected static IntList buildCharacterBits(int charValue) {
        RowDefinition row = SymbolRangeTable.getInstance().findRow(charValue);

        if (row == null) {
            return null;
        } else {
            //split to left and right part

            int bitPatterLeftPart = row.leftPart(charValue);
            int bitPatterRightPart = row.rightPart(charValue);

            final int elementsInPart = 4;

            //calculate for left and right part
            IntList left = enumerateWidths(bitPatterLeftPart, row.leftN, elementsInPart, row.leftMax, 0);
            IntList right = enumerateWidths(bitPatterRightPart, row.rightN, elementsInPart, row.rightMax, 1);

            //append

            IntList bitPattern = new IntList();

            for (int i = 0; i < left.size(); ++i) {
                bitPattern.add(left.get(i));
                bitPattern.add(right.get(i));
            }

            return bitPattern;
        }
    }

    /**
     * Maps remaining to k widths summing to n, each at most maxWidth: for every element but the
     * last it tries widths from 1 up, subtracting the number of patterns that start with that
     * width, and keeps the width at which remaining would go negative; the last element takes what
     * is left of n. Remaining 0 with n 8, k 4, maxWidth 8, noNarrow 1 gives 1,1,1,5; remaining 15
     * skips the 15 patterns starting with 1 and gives 2,1,1,4.
     */
    protected static IntList enumerateWidths(int remaining, int n, int k, int maxWidth, int noNarrow) {
        int[] widths = new int[100];

        int v = 1;
        int bar = 0;

        int elmWidth = 0;
        for (; elmWidth < k - 1; ++elmWidth) {
            // The bit for this element is set while its width is 1 and cleared by the loop update
            // once v grows, so bar == 0 means no element so far has width 1.
            bar |= 1 << elmWidth;

            for (; ; ++v, bar &= ~(1 << elmWidth)) {
                int subV =
                        binomialCoefficient(n - v - 1, k - elmWidth - 2);

                // no narrow element used so far: exclude combinations without one
                if (noNarrow == 0 && bar == 0)
                {
                    if (n - v - (k - elmWidth - 1) >= (k - elmWidth - 1)) {
                        int v2 =
                                binomialCoefficient(n - v - (k - elmWidth),
                                        k - elmWidth - 2);
                        subV -= v2;
                    }
                }

                // Remove the possibility that the remaining elements are too big.
                if (k - elmWidth - 1 > 1) {
                    int subBar = 0;
                    for (int max = n - v - (k - elmWidth - 2);
                         max > maxWidth; --max) {
                        subBar +=
                                binomialCoefficient(n - v - max - 1,
                                        k - elmWidth - 3);
                    }
                    subV -= subBar * (k - 1 - elmWidth);
                } else if (n - v > maxWidth) {
                    subV--;
                }

                remaining -= subV;
                // Going negative means the value lies among patterns with width v here, so the
                // subtraction is undone and v is kept.
                if (remaining < 0) {
                    remaining += subV;
                    n -= v;
                    break;
                }
            }

            widths[elmWidth] = v;
            // Reset the width for next calculations.
            v = 1;
        }

        widths[elmWidth] = n;

        IntList widthsList = new IntList();
        for (int i = widths.length - 1; i >= 0; i--) {
            if (widths[i] == 0 && widthsList.size() == 0) {
                continue;
            }

            widthsList.add(widths[i]);
        }

        widthsList.reverse();
        return widthsList;
    }

    /**
     * Multiplies n, n-1 ... down to the larger of k and n-k, dividing by 1, 2 ... as it goes so
     * each step stays a whole number; C(6, 2) runs 6/1 = 6, then 30/2 = 15, and k = 0 gives 1.
     */
    protected static int binomialCoefficient(int n, int k) {
        int fk;
        int ln;

        if (n - k > k) {
            fk = k;
            ln = n - k;
        } else {
            fk = n - k;
            ln = k;
        }

        int j = 1;

        int binomial = 1;

        for (int i = n; i > ln; i--) {
            binomial *= i;

            if (j <= fk) {
                binomial /= j;
                j++;
            }
        }

        for (; j <= fk; j++) {
            binomial /= j;
        }

        return binomial;
    }
}
