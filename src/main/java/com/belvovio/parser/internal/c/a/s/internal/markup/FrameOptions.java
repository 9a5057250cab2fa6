package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Maps frame option names to numbers starting at 1, so "clip" is 1, "auto-create-new-frame" is 2,
 * and 0 means unknown.
 */
public class FrameOptions
{
    /**
     * Index table with names of all frame options.
     */
    private static final StringIndexTable VALUES;

    /**
     * Parses frame options.
     *
     * @param value
     *            String value.
     * @return Numeric value of the frame option.
     */
    public static int parseFrameOption(String value)
    {
        // An unknown name gives 0, and formatFrameOption cannot map 0 back to a name.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    /**
     * Formats frame option.
     *
     * @param value
     *            Numeric value of the frame option.
     * @return String value.
     */
    public static String formatFrameOption(int value)
    {
        return VALUES.nameAt(value);
    }

    static {
        VALUES = new StringIndexTable(1, new String[] { "clip", "auto-create-new-frame" });
    }
}
