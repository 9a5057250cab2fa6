/*
 * Converts dynamic filter type names to integer codes and back through one shared
 * StringIndexTable, with a fallback code for names it does not know.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DynamicFilterType
{
    private static final StringIndexTable attributeNames = new StringIndexTable(1, new String[] { "null",
            "aboveAverage", "belowAverage", "tomorrow", "today", "yesterday", "nextWeek", "thisWeek", "lastWeek",
            "nextMonth", "thisMonth", "lastMonth", "nextQuarter", "thisQuarter", "lastQuarter", "nextYear",
            "thisYear", "lastYear", "yearToDate", "Q1", "Q2", "Q3", "Q4", "M1", "M2", "M3", "M4", "M5", "M6", "M7",
            "M8", "M9", "M10", "M11", "M12" });

    /**
     * A name the table does not contain returns 0 instead of failing, so an unknown filter type
     * still parses. The caller cannot tell it apart from whatever name maps to 0.
     */
    public static int parse(String name)
    {
        return attributeNames.contains(name) ? attributeNames.indexOf(name) : 0;
    }

    /**
     * The reverse of parse. The value goes straight to nameAt with no range check here.
     */
    public static String toName(int value)
    {
        return attributeNames.nameAt(value);
    }
}
