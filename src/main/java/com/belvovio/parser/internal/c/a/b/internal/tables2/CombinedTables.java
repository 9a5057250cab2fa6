/*
 * Builds, once at class load, a single array holding LineFilter's table followed by Segment's
 * table. Every getTable caller receives that same array.
 */
package com.belvovio.parser.internal.c.a.b.internal.tables2;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

class CombinedTables {

    private static final int[] table;

    static {
        int[] lineFilterTable = LineFilter.getTable();
        int[] segmentTable = Segment.getTable();
        int[] combined = new int[lineFilterTable.length + segmentTable.length];

        // LineFilter entries fill the array from index 0, and Segment entries start at
        // lineFilterTable.length, so neither copy overwrites the other.
        ArrayUtils.wrap(lineFilterTable).copyTo(ArrayUtils.wrap(combined), 0);
        ArrayUtils.wrap(segmentTable).copyTo(ArrayUtils.wrap(combined), lineFilterTable.length);

        table = combined;
    }

    public static int[] getTable() {
        return CombinedTables.table;
    }
}
