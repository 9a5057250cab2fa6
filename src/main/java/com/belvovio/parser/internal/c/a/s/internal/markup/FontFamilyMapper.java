/*
 * Converts between font family names and integer codes through one shared name table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FontFamilyMapper {
    public static int parseFontFamily(String value)
    {
        // A name missing from the table gives 0 and is not passed to indexOf.
        return fontFamilies.contains(value) ? fontFamilies.indexOf(value) : 0;
    }

    public static String formatFontFamily(int value)
    {
        return fontFamilies.nameAt(value);
    }

    private static final /* internal */ StringIndexTable fontFamilies = new StringIndexTable(1, new String[] { "roman", "swiss", "modern", "decorative", "script", "system" });
}
