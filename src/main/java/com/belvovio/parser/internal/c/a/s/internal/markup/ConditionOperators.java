/*
 * Converts between condition operator names and integer codes held in one StringIndexTable:
 * parseOperator maps a name to its table index, and formatOperator maps an index back to its name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ConditionOperators {
    private static final StringIndexTable OPERATORS = new StringIndexTable(1, new String[] {
            "lessThan",
            "lessThanOrEqual",
            "equal",
            "notEqual",
            "greaterThanOrEqual",
            "greaterThan",
            "between",
            "notBetween",
            "containsText",
            "notContains",
            "beginsWith",
            "endsWith"
    });

    public static int parseOperator(String value) {
        // An unlisted name yields 0 instead of failing.
        return OPERATORS.contains(value) ? OPERATORS.indexOf(value) : 0;
    }

    public static String formatOperator(int value) {
        return OPERATORS.nameAt(value);
    }
}
