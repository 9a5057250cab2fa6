/*
 * Maps fill-mode names to integers and back through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FillModeConverter2 {
    private static final StringIndexTable fillModes = new StringIndexTable(1, new String[]{"remove", "freeze", "hold", "auto", "default", "transition"});
    
    public static int parseFillMode(String s) {
        // Names that are not in the table parse to 0 instead of failing.
        return fillModes.contains(s) ? fillModes.indexOf(s) : 0;
    }

    public static String formatFillMode(int i) {
        return fillModes.nameAt(i);
    }
}
