/*
 * Maps vertical-alignment names to integer codes through a StringIndexTable and back, falling back
 * to 0 for names the table does not hold.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class VerticalAlignmentMap {
    public static int parseAlignment(String name) {
        // Names not in the table give 0 rather than failing.
        return alignmentNames.contains(name) ? alignmentNames.indexOf(name) : 0;
    }

    public static String formatAlignment(int value) {
        return alignmentNames.nameAt(value);
    }

    private static final StringIndexTable alignmentNames = new StringIndexTable(1, new String[] {
        "top", "middle", "bottom", "from-top", "below"
    });
}
