/*
 * Gathers shared integer constants in one place. None of them is read here, and only CODE_LIMIT is
 * derived from another constant.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg8;

public class Limits {

    // Fixed memory limit - allow not more than 100M at once

    public static final int MAX_BUFFER_BYTES = 100 * 1024 * 1024;

    public static final int BLOCK_SIZE = 128;

    public static final int PAGE_SIZE = 2048;

    public static final int TABLE_BITS = 10;

    public static final int NIBBLE_A = 4;

    public static final int NIBBLE_B = 4;

    public static final int BYTE_MASK = 255;

    /**
     * 4095 is 2^12 - 1, so ANDing with it keeps twelve low bits, where BYTE_MASK keeps eight.
     */
    public static final int WORD_MASK = 4095;

    public static final int NIBBLE_C = 4;

    public static final int OCTET_BITS = 8;

    /**
     * Derived from BLOCK_SIZE, so it follows any change to it: 128 / 2 gives 64.
     */
    public static final int CODE_LIMIT =
        (Limits.BLOCK_SIZE / 2);

    public static final int TABLE_BITS_2 = 10;

    public static final int NIBBLE_D = 4;

    public static final int NIBBLE_E = 4;

    public static final int OCTET_SHIFT = 8;

    public static final int BYTE_MASK_2 = 255;
}
