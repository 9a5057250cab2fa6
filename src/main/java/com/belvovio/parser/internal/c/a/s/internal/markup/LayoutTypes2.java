/*
 * Maps layout type names to integer ids and back through one fixed static table of ten names; the
 * two methods are the two directions of that lookup.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LayoutTypes2
{
    private static final StringIndexTable LAYOUT_TYPES;
    
    public static int indexOfLayoutType(final String name) {
        return LayoutTypes2.LAYOUT_TYPES.indexOf(name);
    }
    
    public static String layoutTypeName(final int typeId) {
        return LayoutTypes2.LAYOUT_TYPES.nameAt(typeId);
    }
    
    static {
        LAYOUT_TYPES = new StringIndexTable(new String[] { "composite", "conn", "cycle", "hierChild", "hierRoot", "lin", "pyra", "snake", "sp", "tx" });
    }
}
