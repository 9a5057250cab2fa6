/*
 * Maps alignment names to integer codes and back through one shared StringIndexTable, so parsing
 * and formatting use the same ordering of the six names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * Defines values related to alignment.
 */

public class Alignment2 {
    /**
     * Known alignment names.
     */
    private static final StringIndexTable ALIGNMENTS = new StringIndexTable(1, new String[]{
            "center",
            "distributeLetter",
            "distributeSpace",
            "left",
            "right",
            "rightVertical",
    });

    /**
     * Any name the table does not contain yields 0 instead of an error.
     */
    public static int parseAlignment(String value) {
        return ALIGNMENTS.contains(value) ? ALIGNMENTS.indexOf(value) : 0;
    }

    public static String formatAlignment(int value) {
        return ALIGNMENTS.nameAt(value);
    }
}
