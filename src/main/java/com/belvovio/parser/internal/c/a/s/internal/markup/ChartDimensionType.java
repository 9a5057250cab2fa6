/*
 * Maps dimension names to integer codes and back through one shared lookup table, and
 * parseDimensionType returns 0 for any name the table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ChartDimensionType {
    public static int parseDimensionType(String s) {
        // The contains check comes first, so an unknown or misspelled name gives 0 instead of
        // whatever indexOf reports.
        return NAMES.contains(s) ? NAMES.indexOf(s) : 0;
    }

    public static String toDimensionName(int dimensionType) {
        return NAMES.nameAt(dimensionType);
    }

    private static final StringIndexTable NAMES = new StringIndexTable(1, new String[]{"val", "x", "y", "size", "catVal", "colorVal"});
}
