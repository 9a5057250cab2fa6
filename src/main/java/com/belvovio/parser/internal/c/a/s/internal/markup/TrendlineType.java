/*
 * Converts trendline type names to integers and back through one shared table of five names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TrendlineType {
    
    // Unknown names map to 0
    public static int parseType(String name) {
        // A name missing from the table yields 0 instead of an error.
        return TYPE_NAMES.contains(name) ? TYPE_NAMES.indexOf(name) : 0;
    }

    public static String formatType(int trendlineType) {
        return TYPE_NAMES.nameAt(trendlineType);
    }


    // Scope

    private static final StringIndexTable TYPE_NAMES = new StringIndexTable(1,
            new String[]{"none", "linear", "logarithmic", "exponential", "power"});
}
