package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Maps chart style names to numbers; the table starts at index 1, so "none" is 1 and 0 means
 * unknown.
 */
public class EffectFormatter
{
    /**
     * Index table of all style values.
     */
    private static final StringIndexTable values = new StringIndexTable(1,
        new String[] { "none", "line", "lineMarker", "marker", "smooth", "smoothMarker" });

    /**
     * Parses a style name.
     *
     * @param value
     *            XML representation of the style name.
     * @return Numeric value of the style, or 0 if the name is unknown.
     */
    public static int parseStyle(String value)
    {
        // An unknown or unlisted name returns 0 rather than throwing, and formatStyle cannot turn
        // 0 back into a name.
        return values.contains(value) ? values.indexOf(value) : 0;
    }

    /**
     * Formats a style value.
     *
     * @param value Numeric value of the style.
     * @return XML representation of the style name.
     */
    public static String formatStyle(int value)
    {
        return values.nameAt(value);
    }
}
