/*
 * Maps comparison operator names to integer codes and back through one shared lookup table, for
 * reading and writing attribute values.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ComparisonOperatorConverter {
    private static final StringIndexTable operators =
        new StringIndexTable(1, new String[]{"equal", "lessThan", "lessThanOrEqual", "notEqual", "greaterThanOrEqual", "greaterThan"});

    public static int parseOperator(final String value) {
        if (operators.contains(value))
            return operators.indexOf(value);
        // Any string not in the table falls back to 0 instead of throwing.
        return 0;
    }

    public static String formatOperator(final int value) {
        return operators.nameAt(value);
    }
}
