/*
 * Converts theme font names to integer codes and back through one shared StringIndexTable that
 * both static methods look up.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ThemeFonts
{
    private static final StringIndexTable themeFontNames = new StringIndexTable(
        1,
        new String[]{"majorEastAsia", "majorBidi", "majorAscii", "majorHAnsi", "minorEastAsia", "minorBidi",
        "minorAscii", "minorHAnsi"});


    /**
     * A name that is not in the table gives 0.
     */
    public static int parseThemeFont(String name)
    {
        return themeFontNames.contains(name) ? themeFontNames.indexOf(name) : 0;
    }


    public static String themeFontName(int index)
    {
        return themeFontNames.nameAt(index);
    }
}
