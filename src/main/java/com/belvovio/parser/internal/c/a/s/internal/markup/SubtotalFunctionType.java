/*
 * Maps subtotal function names to int codes and back through one StringIndexTable of eleven names,
 * built in the static block.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SubtotalFunctionType {
    private static final StringIndexTable FUNCTION_NAMES;

    public static int parseFunction(String name) {
        // A name that is not in the table gives 0 instead of reaching indexOf.
        return FUNCTION_NAMES.contains(name) ? FUNCTION_NAMES.indexOf(name) : 0;
    }

    public static String formatFunction(int index) {
        return FUNCTION_NAMES.nameAt(index);
    }

    static {
        FUNCTION_NAMES = new StringIndexTable(1, new String[]{"average", "count", "countNums", "max", "min", "product", "stdDev", "stdDevp", "sum", "var", "varp"});
    }
}
