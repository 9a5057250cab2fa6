/*
 * Converts style family names such as paragraph or table-cell to integer codes and back, through a
 * single StringIndexTable built in the static initializer.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class StyleFamilyConverter
{
    private static final StringIndexTable STYLE_FAMILIES;
    
    /**
     * Names not in the table give 0, so any input yields a code instead of an error.
     */
    public static int parse(final String name) {
        if (StyleFamilyConverter.STYLE_FAMILIES.contains(name)) {
            return StyleFamilyConverter.STYLE_FAMILIES.indexOf(name);
        }
        return 0;
    }
    
    public static String toName(final int index) {
        return StyleFamilyConverter.STYLE_FAMILIES.nameAt(index);
    }
    
    static {
        STYLE_FAMILIES = new StringIndexTable(1, new String[] { "text", "paragraph", "section", "ruby", "table", "table-column", "table-row", "table-cell", "graphic", "presentation", "drawing-page", "chart" });
    }
}
