/*
 * Converts label content type names to integer codes and back through one shared index table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LabelContentType
{
    public static int parseLabelType(String value)
    {
        // Names not in the table, such as an unknown or misspelled value, map to 0 instead of
        // failing.
        return labelTypes.contains(value) ? labelTypes.indexOf(value) : 0;
    }

    public static String formatLabelType(int type)
    {
        return labelTypes.nameAt(type);
    }

    private static final StringIndexTable labelTypes = new StringIndexTable(1, new String[]{"text", "category-and-value", "caption"});
}
