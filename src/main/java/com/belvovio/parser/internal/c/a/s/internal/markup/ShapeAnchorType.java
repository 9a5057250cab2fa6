/*
 * Maps shape anchor type names to integer codes and back through a shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ShapeAnchorType
{
    private static final StringIndexTable values = new StringIndexTable(1, new String[] { "none", "normal", "data", "all",
            "origin", "button", "topRight" });

    /**
     * Unknown names return 0 rather than throwing.
     */
    public static int parse(String name)
    {
        return values.contains(name) ? values.indexOf(name) : 0;
    }

    public static String toName(int value)
    {
        return values.nameAt(value);
    }
}
