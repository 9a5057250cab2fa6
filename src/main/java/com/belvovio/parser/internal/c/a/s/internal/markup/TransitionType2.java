package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Converts transition type names, including hyphenated ones such as "move-short", to integer codes
 * and back using one StringIndexTable.
 */
public class TransitionType2
{
    private static final StringIndexTable values = new StringIndexTable(1, new String[] { "none", "fade", "move", "stripes", "open",
            "close", "dissolve", "wavyline", "random", "lines", "laser", "appear", "hide", "move-short",
            "checkerboard", "rotate", "stretch" });

    /**
     * A name the table does not contain parses to 0, so unrecognized transitions do not fail.
     */
    public static int parse(String name)
    {
        return values.contains(name) ? values.indexOf(name) : 0;
    }

    /**
     * Reverse lookup with no range check of its own.
     */
    public static String toName(int value)
    {
        return values.nameAt(value);
    }
}
