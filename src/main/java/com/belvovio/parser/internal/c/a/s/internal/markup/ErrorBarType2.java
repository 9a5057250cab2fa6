/*
 * Maps error bar type names to integer ids and back through a table of five names; any name not in
 * the table maps to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ErrorBarType2 {
    private static final StringIndexTable errorTypeNames = new StringIndexTable(
            1,
            new String[]{
                    "cust",
                    "fixedVal",
                    "percentage",
                    "stdDev",
                    "stdErr"});

    public static int getErrorTypeId (String name) {
        // The contains check comes first so that an unknown name yields 0.
        return errorTypeNames.contains(name) ? errorTypeNames.indexOf(name) : 0;
    }

    public static String getErrorTypeName(int id) {
        return errorTypeNames.nameAt(id);
    }
}
