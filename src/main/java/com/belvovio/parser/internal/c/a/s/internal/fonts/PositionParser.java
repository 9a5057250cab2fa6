/*
 * Maps a position keyword to an index: "start" gives 0, "middle" 1, "end" 2, and any other string
 * the name table does not match also gives 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class PositionParser {

    private static final NameTable positions = new NameTable("start", "middle", "end");

    public static int parsePosition(String fontFamily) {
        switch (positions.indexOf(fontFamily)) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                return 0;
        }
    }
}
