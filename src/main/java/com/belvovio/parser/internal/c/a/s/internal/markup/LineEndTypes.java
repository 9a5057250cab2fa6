/*
 * Maps line end names to integer codes and back through one shared lookup table; a name not in the
 * table parses as 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LineEndTypes {
    private static final StringIndexTable lineEndNames = new StringIndexTable(1, new String[]{
            "none",
            "block",
            "classic",
            "oval",
            "diamond",
            "open"
    });

    public static int parseLineEnd(String endName) {
        // Checking contains first means an unlisted name returns 0 instead of reaching indexOf.
        return lineEndNames.contains(endName) ? lineEndNames.indexOf(endName) : 0;
    }

    public static String formatLineEnd(int endType) {
        return lineEndNames.nameAt(endType);
    }
}
