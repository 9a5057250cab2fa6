/*
 * Converts emphasis-mark names to integer codes and back through one StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class EmphasisMarkType {
    private static final StringIndexTable NAMES = new StringIndexTable(1, new String[]{"none", "dot", "comma", "circle", "underDot"});

    /**
     * Any name not in the table yields 0 instead of an error.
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
