/*
 * Maps the three text-handling keywords to their table indexes and back; parse falls back to 0 for
 * any string the table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ChartTextMode {
    private static final StringIndexTable TABLE = new StringIndexTable(1,
            new String[]{"into-default-style-data-style",
            "into-english-number",
            "keep-text"});

    public static int parse(String text) {
        return TABLE.contains(text) ? TABLE.indexOf(text) : 0;
    }

    public static String format(int value) {
        return TABLE.nameAt(value);
    }
}
