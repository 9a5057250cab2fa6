/*
 * Converts bevel preset names to int codes and back through one shared StringIndexTable built from
 * a fixed list of twelve names, which both parseBevel and formatBevel read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BevelType {
    public static int parseBevel(String value) {
        return presetTable.indexOf(value);
    }

    public static String formatBevel(int value) {
        return presetTable.nameAt(value);
    }

    private static final StringIndexTable presetTable = new StringIndexTable(
            new String[]{"angle", "artDeco", "circle",
                    "convex", "coolSlant", "cross", "divot", "hardEdge", "relaxedInset",
                    "riblet", "slope", "softRound"});
}
