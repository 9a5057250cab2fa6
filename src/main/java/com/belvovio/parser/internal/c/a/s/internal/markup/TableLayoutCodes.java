/*
 * Converts table layout names to integer codes and back through one shared EnumNameMap of three
 * names. parseLayout maps a name not in the map to 0, and formatLayout looks up the name for a
 * code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public class TableLayoutCodes {
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.EnumNameMap layoutNames = new com.belvovio.parser.internal.c.a.s.internal.imageformats.EnumNameMap(1, new String[] {
            "tabular-layout", "outline-subtotals-top", "outline-subtotals-bottom" });

    public static int parseLayout(String value) {
        // The contains check turns an unknown name into 0 instead of passing it to indexOf.
        return layoutNames.contains(value) ? layoutNames.indexOf(value) : 0;
    }

    public static String formatLayout(int code) {
        return layoutNames.nameAt(code);
    }
}
