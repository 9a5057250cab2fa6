/*
 * Converts between pattern fill names and integer codes through a single StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PatternFillTypes
{
    /**
     * The order of this list fixes each name's code, so inserting or reordering entries changes
     * the code of every later name.
     */
    private static final StringIndexTable PATTERN_NAMES = new StringIndexTable(1,
            new String[]{
            "nil",
            "clear",
            "solid",
            "horzStripe",
            "vertStripe",
            "reverseDiagStripe",
            "diagStripe",
            "horzCross",
            "diagCross",
            "thinHorzStripe",
            "thinVertStripe",
            "thinReverseDiagStripe",
            "thinDiagStripe",
            "thinHorzCross",
            "thinDiagCross",
            "pct5",
            "pct10",
            "pct12",
            "pct15",
            "pct20",
            "pct25",
            "pct30",
            "pct35",
            "pct37",
            "pct40",
            "pct45",
            "pct50",
            "pct55",
            "pct60",
            "pct62",
            "pct65",
            "pct70",
            "pct75",
            "pct80",
            "pct85",
            "pct87",
            "pct90",
            "pct95"});

    public static int parsePattern(final String name)
    {
        // A name not in the table, such as a misspelling, gives 0 instead of failing.
        return PATTERN_NAMES.contains(name) ? PATTERN_NAMES.indexOf(name) : 0;
    }

    public static String formatPattern(final int index)
    {
        // The reverse of parsePattern: it looks the code up in the same table.
        return PATTERN_NAMES.nameAt(index);
    }
}
