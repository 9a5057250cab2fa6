/*
 * Maps border style names such as solid or dashed to integer codes and back, through one shared
 * StringIndexTable built once in the static initializer.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BorderStyleConverter
{
    private static final StringIndexTable BORDER_STYLES;
    
    /**
     * A name that is not in the table gives 0 instead of an error.
     */
    public static int parse(final String name) {
        if (BorderStyleConverter.BORDER_STYLES.contains(name)) {
            return BorderStyleConverter.BORDER_STYLES.indexOf(name);
        }
        return 0;
    }
    
    public static String toName(final int index) {
        return BorderStyleConverter.BORDER_STYLES.nameAt(index);
    }
    
    static {
        BORDER_STYLES = new StringIndexTable(1, new String[] { "none", "solid", "dotted", "dashed", "dot-dashed" });
    }
}
