/*
 * Converts between protection names and integer codes through a single value-name table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.ValueNameMap;

public class EditRestriction
{
    private static final ValueNameMap protectionValues = new ValueNameMap(1, new String[] { "none", "everyone", "administrators", "contributors", "editors", "owners", "current" });

    public static int parseValue(String name)
    {
        // Names absent from the table parse to 0 instead of throwing.
        return protectionValues.contains(name) ? protectionValues.indexOf(name) : 0;
    }

    public static String formatValue(int value)
    {
        return protectionValues.nameAt(value);
    }    
}
