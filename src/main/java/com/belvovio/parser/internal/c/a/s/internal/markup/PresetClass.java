/*
 * Converts preset class names to integer codes and back through a StringIndexTable. Any string the
 * table does not contain parses to 0, and formatPresetClass looks the integer up with nameAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PresetClass {

    private static final StringIndexTable CLASS_NAMES = new StringIndexTable(1,
            new String[]{
            "custom",
            "entrance",
            "exit",
            "emphasis",
            "motion-path",
            "ole-action",
            "media-call"});

    public static int parsePresetClass(String value) {
        return CLASS_NAMES.contains(value) ? CLASS_NAMES.indexOf(value) : 0;
    }

    public static String formatPresetClass(int value) {
        return CLASS_NAMES.nameAt(value);
    }
}
