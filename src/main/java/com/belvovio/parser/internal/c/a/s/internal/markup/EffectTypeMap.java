/*
 * Maps effect type names to int codes through a StringIndexTable, with unknown names parsed as 0
 * and format handing the code back to the table's getName.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class EffectTypeMap
{
    private static final StringIndexTable values = new StringIndexTable(1,
            new String[]
                    {
                            "blinkBackground", "lights", "antsBlack", "antsRed", "shimmer", "sparkle", "none"
                    }
    );


    public static int parse(String value)
    {
        // A name not in the table gives 0 instead of the table's own indexOf result.
        return values.contains(value) ? values.indexOf(value) : 0;
    }

    public static String format(int value)
    {
        return values.getName(value);
    }
}
