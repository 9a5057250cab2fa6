/*
 * Builds a fixed 9 by 9 grid of integer literals, one row per statement, in the order written.
 */
package com.belvovio.parser.internal.c.a.b.internal.tables;

class InterleaveTable9 {

    /**
     * Every call allocates fresh arrays, and each of the nine rows holds nine values.
     */
    static int[][] buildTable() {
        int line = 0;
        final int[][] table = new int[9][];
        table[line++] = new int[] { 2, 19, 55, 10, 46, 28, 64, 73, 1 };
        table[line++] = new int[] { 62, 17, 53, 35, 71, 8, 80, 44, 26 };
        table[line++] = new int[] { 49, 31, 67, 4, 76, 40, 22, 58, 13 };
        table[line++] = new int[] { 69, 6, 78, 42, 24, 60, 15, 51, 33 };
        table[line++] = new int[] { 74, 38, 20, 56, 11, 47, 29, 65, 37 };
        table[line++] = new int[] { 25, 61, 16, 52, 34, 70, 7, 79, 43 };
        table[line++] = new int[] { 12, 48, 30, 66, 63, 75, 39, 21, 57 };
        table[line++] = new int[] { 32, 68, 5, 77, 41, 23, 59, 14, 50 };
        table[line++] = new int[] { 0, 72, 36, 18, 54, 9, 45, 27, 3 };
        return table;
    }
}
