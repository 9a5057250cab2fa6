/*
 * Maps print quality names to table indexes and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PrintQualities {
    private static final StringIndexTable qualityNames = new StringIndexTable(1, new String[]{"email", "screen", "print", "hqprint", "none"});

    public static int parseQuality(String value) {
        // A name that is not in the table gives 0 rather than whatever indexOf would return for
        // it.
        return qualityNames.contains(value) ? qualityNames.indexOf(value) : 0;
    }

    public static String formatQuality(int value) {
        return qualityNames.nameAt(value);
    }
}
