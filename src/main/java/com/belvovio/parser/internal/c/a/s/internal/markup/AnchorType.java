/*
 * Maps anchor names such as "page" or "as-char" to integer codes and back through one shared
 * static lookup table; names not in the table parse to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AnchorType {
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"page", "frame", "paragraph", "char", "as-char"});

    public static int parse(String name) {
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    public static String toName(int values) {
        return names.nameAt(values);
    }
}
