/*
 * Maps between layout mode names and integer codes through one shared StringIndexTable, returning
 * 0 for any name the table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LayoutModeMapper {
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"l", "r", "hang", "std", "init"});

    public static int toCode(String name) {
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    public static String toName(int mode) {
        return names.nameAt(mode);
    }

}
