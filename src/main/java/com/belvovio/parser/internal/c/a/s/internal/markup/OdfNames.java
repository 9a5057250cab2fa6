/*
 * Converts between a fixed list of layout names and integer positions through one shared
 * StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class OdfNames {
    private static final StringIndexTable NAMES = new StringIndexTable(1, new String[]{"page", "page-content", "frame", "frame-content", "paragraph", "paragraph-content", "char", "line", "baseline", "text"});

    public static int indexOfName(String name) {
        if (NAMES.contains(name)) {
            return NAMES.indexOf(name);
        }
        // A name missing from the table yields 0 instead of an error.
        return 0;
    }

    public static String nameAt(int index) {
        return NAMES.nameAt(index);
    }
}
