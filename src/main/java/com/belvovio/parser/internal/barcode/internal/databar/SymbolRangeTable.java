/*
 * Lazily builds one shared table of five row definitions, one per group. findRow scans them in
 * order and returns the first whose minIndex to maxIndex span holds the value, or null when none
 * does.
 */
package com.belvovio.parser.internal.barcode.internal.databar;

import com.belvovio.parser.internal.ext.vendor.barcode.internal.lists.ObjectList;

public class SymbolRangeTable {

    private static SymbolRangeTable instance;

    private final ObjectList<RowDefinition> entries = new ObjectList<RowDefinition>();

    private SymbolRangeTable() {
        //G1
        entries.add(new RowDefinition(1, 0, 347, 0, 12, 5, 7, 2, 87, 4));
        //G2
        entries.add(new RowDefinition(2, 348, 1387, 348, 10, 7, 5, 4, 52, 20));
        //G3
        entries.add(new RowDefinition(3, 1388, 2947, 1388, 8, 9, 4, 5, 30, 52));
        //G4
        entries.add(new RowDefinition(4, 2948, 3987, 2948, 6, 11, 3, 6, 10, 104));
        //G5
        entries.add(new RowDefinition(5, 3988, 4191, 3988, 4, 13, 1, 8, 1, 204));
    }

    public static SymbolRangeTable getInstance() {
        if (instance == null) {
            instance = new SymbolRangeTable();
        }

        return instance;
    }

    public RowDefinition findRow(int charValue) {
        for (RowDefinition r : entries) {
            if (r.minIndex <= charValue && r.maxIndex >= charValue) {
                return r;
            }
        }

        //no row definition covers the value
        return null;
    }
}
