/*
 * Converts between layout type names and integer codes using a StringIndexTable, and maps any
 * unrecognised name to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LayoutTypes
{
    private static final StringIndexTable LAYOUT_TYPES;
    
    public static int toLayoutType(final String input) {
        // The contains check comes first, so input that is not in the table yields 0 instead of
        // calling indexOf on it.
        return LayoutTypes.LAYOUT_TYPES.contains(input) ? LayoutTypes.LAYOUT_TYPES.indexOf(input) : 0;
    }
    
    public static String fromLayoutType(final int layoutType) {
        return LayoutTypes.LAYOUT_TYPES.nameAt(layoutType);
    }
    
    static {
        LAYOUT_TYPES = new StringIndexTable(1, new String[] { "canvas", "orgchart", "radial", "cycle", "stacked", "venn", "bullseye" });
    }
}
