/*
 * Maps wrap-type names to integer codes and back through one shared StringIndexTable, so both
 * directions use the same codes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class WrapTypeConverter
{
    private static final StringIndexTable wrapTypeNames;
    
    // Unknown names map to 0
    public static int parseWrapType(final String value) {
        int result = 0;
        // Checked first so that a name missing from the table keeps the result 0 instead of
        // whatever indexOf returns for it.
        if (WrapTypeConverter.wrapTypeNames.contains(value)) {
            result = WrapTypeConverter.wrapTypeNames.indexOf(value);
        }
        return result;
    }
    
    public static String formatWrapType(final int value) {
        return WrapTypeConverter.wrapTypeNames.nameAt(value);
    }
    
    static {
        wrapTypeNames = new StringIndexTable(1, new String[] { "none", "left", "right", "parallel", "dynamic", "run-through", "biggest" });
    }
}
