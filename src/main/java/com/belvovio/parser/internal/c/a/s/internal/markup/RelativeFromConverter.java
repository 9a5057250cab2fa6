/*
 * Maps between position-reference names such as "margin" or "page" and the integer codes kept in a
 * StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class RelativeFromConverter
{
    private static final StringIndexTable NAMES = new StringIndexTable(
        1,
        new String[]{
        "margin",
        "page",
        "paragraph",
        "line",
        "topMargin",
        "bottomMargin",
        "insideMargin",
        "outsideMargin"
        }
    );

    public static int parse(String value)
    {
        // A name not in the table parses as 0 instead of failing.
        return NAMES.contains(value) ? NAMES.indexOf(value) : 0;
    }

    public static String format(int index)
    {
        // The reverse lookup, from code to name.
        return NAMES.nameAt(index);
    }
}
