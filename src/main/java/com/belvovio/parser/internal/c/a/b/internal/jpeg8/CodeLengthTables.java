/*
 * Holds two writable 64-byte tables, each read as an 8x8 grid in row-major order, so the entry at
 * row r and column c sits at index r*8+c.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg8;

/**
 * Two lookup tables of 64 entries (8x8) each.
 */
public class CodeLengthTables {

    /**
     * Symmetric about the diagonal (index 1 equals index 8, index 3 equals index 24). Values span
     * 7 to 24, with the larger ones in the first row and column.
     */
    public static byte[] bitLengths =
        {
            7, 7, 13, 24, 20, 20, 17, 17, 7, 12, 16, 14, 14, 12, 12, 12,
            13, 16, 14, 14, 12, 12, 12, 12, 24, 14, 14, 12, 12, 12, 12, 12,
            20, 14, 12, 12, 12, 12, 12, 12, 20, 12, 12, 12, 12, 12, 12, 12,
            17, 12, 12, 12, 12, 12, 12, 12, 17, 12, 12, 12, 12, 12, 12, 12
        };

    /**
     * Also symmetric about the diagonal. Values rise from 2 at the top left to 12 toward the
     * bottom right.
     */
    public static byte[] bitCounts =
        {
            2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 3, 4, 5, 6,
            2, 2, 2, 2, 4, 5, 7, 9, 2, 2, 2, 4, 5, 7, 9, 12,
            3, 3, 4, 5, 8, 10, 12, 12, 4, 4, 5, 7, 10, 12, 12, 12,
            5, 5, 7, 9, 12, 12, 12, 12, 6, 6, 9, 12, 12, 12, 12, 12
        };
}
