/*
 * Converts number format type names to integer codes and back through one StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class NumberFormatTypes
{
    // Unknown type names map to 0.
    public static int indexOfType(final String s) {
        if (NumberFormatTypes.TYPES.contains(s)) {
            return NumberFormatTypes.TYPES.indexOf(s);
        }
        return 0;
    }

    public static String typeName(final int n) {
        return NumberFormatTypes.TYPES.nameAt(n);
    }

    
    /**
     * The codes come from lookups in this table, so editing or reordering the names changes the
     * integers indexOfType returns.
     */
    private static final StringIndexTable TYPES = new StringIndexTable(1, new String[] { "float", "percentage", "currency", "date", "time", "boolean", "string" });
}
