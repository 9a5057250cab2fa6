/*
 * Translates subtotal function names such as "sum" or "countNums" to integer codes and back
 * through a static lookup table; unknown names parse to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SubtotalFunction {
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"none", "sum", "min", "max", "average", "count", "countNums", "stdDev", "var", "custom"});

    public static int parse(String name) {
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    public static String toName(int values) {
        return names.nameAt(values);
    }
}
