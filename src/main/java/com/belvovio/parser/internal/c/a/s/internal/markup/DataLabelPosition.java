/*
 * Maps data label position names to integer codes and back through a name table whose numbering
 * starts at 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DataLabelPosition {
    private static final StringIndexTable NAMES = new StringIndexTable(1, new String[]{
            /* 1 */ "bestFit",
            /* 2 */ "b",
            /* 3 */ "ctr",
            /* 4 */ "inBase",
            /* 5 */ "inEnd",
            /* 6 */ "l",
            /* 7 */ "outEnd",
            /* 8 */ "r",
            /* 9 */ "t"
    });

    public static int parse(String name) {
        // A name not in the table parses to 0 instead of an index.
        return NAMES.contains(name) ? NAMES.indexOf(name) : 0;
    }

    public static String format(int value) {
        return NAMES.nameAt(value);
    }
}
