/*
 * Maps theme color names to int codes and back through one StringIndexTable of seventeen names,
 * built in the static block.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ThemeColorType {
    private static final StringIndexTable COLOR_TYPES;

    public static int parseColorType(String name) {
        // An unknown name gives 0 without calling indexOf; formatColorType passes any index to
        // nameAt without a range check of its own.
        return !COLOR_TYPES.contains(name) ? 0 : COLOR_TYPES.indexOf(name);
    }

    public static String formatColorType(int index) {
        return COLOR_TYPES.nameAt(index);
    }

    static {
        COLOR_TYPES = new StringIndexTable(1, new String[]{"dark1", "light1", "dark2", "light2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "hyperlink", "followedHyperlink", "none", "background1", "text1", "background2", "text2"});
    }
}
