/*
 * Holds named PDF417 codeword constants for latches, shifts, text submodes, padding and byte-shift
 * limits, plus one helper that turns an int into a marker codeword followed by one or two value
 * codewords.
 */
package com.belvovio.parser.internal.pdf417;

public class Pdf417Codes {

    public final static int LATCH_MACRO = 928;
    public final static int LATCH_NUMERIC = 902;
    public final static int LATCH_TEXT = 900;

    public final static int LATCH_BYTE_ALT = 924;
    public final static int LATCH_BYTE = 901;

    public final static int SHIFT_BYTE = 913;

    public final static int TEXT_SUBMODE_ALPHA = 28;
    public final static int TEXT_SUBMODE_LOWER = 29;
    public final static int TEXT_SUBMODE_MIXED = 27;
    public final static int TEXT_SUBMODE_PUNCT = 27;

    public final static int TEXT_SHIFT_ALPHA = 27;
    public final static int TEXT_SHIFT_LOWER = 28;
    public final static int TEXT_SHIFT_MIXED = 28;

    public final static int TEXT_PADDING = 25;

    public final static int BYTE_SHIFT_LIMIT_A = 29;
    public final static int BYTE_SHIFT_LIMIT_B = 29;
    public final static int BYTE_SHIFT_LIMIT_C = 29;

    public final static int LATCH_ECI = 921;

    /**
     * Converts an int value to codewords, led by a marker codeword that depends on the value's range.
     * @param value Value to convert.
     * @return Array of codewords.
     */
    public static Integer[] toCodewords(int value) {
        // For example, 1000 is at least 900 and below 810900, so it becomes {926, 1000 / 900 - 1 =
        // 0, 1000 % 900 = 100}; 899 gives {927, 899} and 810900 gives {925, 0}.
        if (value < 900)
            return new Integer[]{927, value};
        else if (value < 810900)
            return new Integer[]{926, value / 900 - 1, value % 900};
        else
            return new Integer[]{925, value - 810900};
    }
}
