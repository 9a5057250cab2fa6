/*
 * Maps justification keywords to integer codes and back through one StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class JustificationCodes {
    private static final StringIndexTable codes = new StringIndexTable(1, new String[] {
        "l",
        "ctr",
        "r",
        "just",
        "justLow",
        "dist",
        "thaiDist"
    });

    public static int parseCode(String s) {
        // An unrecognised or null-free unknown keyword yields 0 instead of failing.
        return codes.contains(s) ? codes.indexOf(s) : 0;
    }

    public static String formatCode(int i) {
        return codes.nameAt(i);
    }
}
