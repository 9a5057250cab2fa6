/*
 * Builds, once at class load, one array holding FirstTable's entries followed by SecondTable's.
 */
package com.belvovio.parser.internal.c.a.s.internal.huffman;

import com.belvovio.parser.internal.c.a.s.ms.System.Array;

class TableLoader {

    // The first table followed by the second one.
    private static final int[] combinedTable;

    static {
        int[] t1 = FirstTable.getTable();
        int[] t2 = SecondTable.getTable();
        int[] t = new int[t1.length + t2.length];
        Array.wrap(t1).copyTo(Array.wrap(t), 0);
        // SecondTable's entries start at index t1.length, right after the first table's.
        Array.wrap(t2).copyTo(Array.wrap(t), t1.length);
        combinedTable = t;
    }

    public static int[] getCombinedTable() {
        // Returns the shared array itself, so a caller's writes are seen by every later caller.
        return combinedTable;
    }
}
