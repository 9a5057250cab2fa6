/*
 * Maps conditional formatting rule type names to integer codes and back through one shared name
 * table created with 1 as its first argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ConditionalFormatTypes
{
    private static final StringIndexTable typeNames = new StringIndexTable(1, new String[]
        {
            "expression",
            "cellIs",
            "colorScale",
            "dataBar",
            "iconSet",
            "top10",
            "uniqueValues",
            "duplicateValues",
            "containsText",
            "notContainsText",
            "beginsWith",
            "endsWith",
            "containsBlanks",
            "notContainsBlanks",
            "containsErrors",
            "notContainsErrors",
            "timePeriod",
            "aboveAverage"
        });

    /**
     * Parses conditional format rule type.
     */
    public static int parseType(String str)
    {
        // An unknown name maps to 0 rather than to whatever indexOf would return, so 0 is the
        // fallback code.
        return typeNames.contains(str) ? typeNames.indexOf(str) : 0;
    }

    /**
     * Formats conditional format rule type.
     */
    public static String formatType(int type)
    {
        // Uses the same table as parseType, so both directions read from one list of names.
        return typeNames.nameAt(type);
    }
}
