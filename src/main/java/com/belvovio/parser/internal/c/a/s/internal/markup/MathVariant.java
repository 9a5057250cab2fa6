/*
 * Converts variant names to integer codes and back using a StringIndexTable. parseVariant checks
 * membership first and returns 0 for any unlisted string, so unknown input never reaches indexOf.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class MathVariant {

    private static final StringIndexTable VARIANT_NAMES = new StringIndexTable(
            1,
            new String[]{
            "roman",
            "script",
            "fraktur",
            "double-struck",
            "sans-serif",
            "monospace"});

    public static int parseVariant(String value) {
        return VARIANT_NAMES.contains(value) ? VARIANT_NAMES.indexOf(value) : 0;
    }

    public static String formatVariant(int value) {
        return VARIANT_NAMES.nameAt(value);
    }
}
