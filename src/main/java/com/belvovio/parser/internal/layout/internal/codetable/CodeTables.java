/*
 * Builds one int table once, in the static initializer, by placing LineFilter's table before
 * Segment's. Every call then returns that same array.
 */
package com.belvovio.parser.internal.layout.internal.codetable;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

class CodeTables {
    private static final int[] codeTable;

    static {
        int[] table1 = LineFilter.getTable();
        int[] table2 = Segment.getTable();
        int[] table = new int[table1.length + table2.length];
        ArrayUtils.wrap(table1).copyTo(ArrayUtils.wrap(table), 0);
        // The second table begins right after the first, at offset table1.length.
        ArrayUtils.wrap(table2).copyTo(ArrayUtils.wrap(table), table1.length);
        codeTable = table;
    }

    public static int[] getCodeTable() {
        // Every caller gets the same array reference, so writing into it changes the table for all
        // callers.
        return codeTable;
    }
}
