/*
 * Converts between IME mode names and integer indices held in a StringIndexTable. parse returns 0
 * for any name not in the table, and format looks an index back up with nameAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ImeModeMapper {
    private static final StringIndexTable values = new StringIndexTable(1,
        new String[] { "noControl", "off", "on", "disabled", "hiragana", "fullKatakana", "halfKatakana", "fullAlpha",
            "halfAlpha", "fullHangul", "halfHangul" });

    public static int parse(String value) {
        if (values.contains(value)) {
            return values.indexOf(value);
        }
        return 0;
    }

    public static String format(int value) {
        return values.nameAt(value);
    }
}
