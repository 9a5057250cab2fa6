/*
 * Maps the nine anchor position names to indices of a StringIndexTable built with a leading
 * argument of 1, and maps indices back to names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AnchorPosition {
    /**
     * Anchor position names.
     */
    private static final StringIndexTable positions = new StringIndexTable(1, new String[] { "top-left",   "top",       "top-right", "left", 
        "center",    "right",     "bottom-left", "bottom",    "bottom-right" });

    /**
     * Any name not in the table yields 0, because contains is checked before indexOf.
     */
    public static int parsePosition(String value) {
        return positions.contains(value) ? positions.indexOf(value) : 0;
    }

    public static String formatPosition(int position) {
        return positions.nameAt(position);
    }
}
