/*
 * Maps chart comparison operator names such as lessThan or notBetween to integer codes held in a
 * StringIndexTable, and maps codes back to names; any name not in the table parses to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ChartOperatorMapper {

    private static final StringIndexTable operators = new StringIndexTable(1,
            new String[]{
            "between",
            "notBetween",
            "equal",
            "notEqual",
            "lessThan",
            "lessThanOrEqual",
            "greaterThan",
            "greaterThanOrEqual"});

    public static int parseOperator(String name) {
        return operators.contains(name) ? operators.indexOf(name) : 0;
    }

    public static String formatOperator(int op) {
        return operators.nameAt(op);
    }
}
