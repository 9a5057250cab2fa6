/*
 * Converts text alignment names to integer codes and back through one StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TextAlignmentType {
    private static final StringIndexTable NAMES = new StringIndexTable(1, new String[]{"center", "start", "end", "top", "bottom"});

    /**
     * Names missing from the table map to 0 rather than failing.
     */
    public static int parse(String value) {
        if (NAMES.contains(value)) {
            return NAMES.indexOf(value);
        }
        return 0;
    }

    public static String format(int value) {
        return NAMES.nameAt(value);
    }
}
