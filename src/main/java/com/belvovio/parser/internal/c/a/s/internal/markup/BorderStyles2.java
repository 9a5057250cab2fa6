/*
 * Maps border style keywords to integer codes and back through one shared lookup table, for use
 * when reading and writing markup attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BorderStyles2
{
    private static final StringIndexTable STYLES = new StringIndexTable(
        1,
        new String[]{
            "none",
            "solid",
            "dotted",
            "dash",
            "long-dash",
            "dot-dash",
            "dot-dot-dash",
            "wave"});

    public static int parseBorderStyle(String value)
    {
        // Names not in the table, such as "double", parse to 0 instead of being passed to indexOf.
        return STYLES.contains(value) ? STYLES.indexOf(value) : 0;
    }

    public static String formatBorderStyle(int value)
    {
        return STYLES.nameAt(value);
    }
}
