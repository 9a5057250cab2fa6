/*
 * Maps line join names such as "round" to indices of a StringIndexTable and back, in the same way
 * as the anchor positions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LineJoin {
    /**
     * Line join names.
     */
    private static final StringIndexTable joinTypes = new StringIndexTable(1, new String[] { 
        "miter",  "round",  "bevel", "middle",
        "none",  "inherit" });

    /**
     * Any name not in the table yields 0.
     */
    public static int parseJoin(String value) {
        return joinTypes.contains(value) ? joinTypes.indexOf(value) : 0;
    }

    public static String formatJoin(int type) {
        return joinTypes.nameAt(type);
    }
}
