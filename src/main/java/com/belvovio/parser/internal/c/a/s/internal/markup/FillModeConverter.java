/*
 * Converts fill mode names to integer codes and back using one static lookup table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FillModeConverter {
    private static final StringIndexTable fillModes =
        new StringIndexTable(1, new String[]{"remove", "freeze", "hold", "transition", "auto", "inherit"});

    public static int parseFillMode(final String value) {
        if (fillModes.contains(value))
            return fillModes.indexOf(value);
        // Names missing from the table parse to 0 instead of throwing, so unexpected input raises
        // no error here.
        return 0;
    }

    public static String formatFillMode(final int value) {
        return fillModes.nameAt(value);
    }
}
