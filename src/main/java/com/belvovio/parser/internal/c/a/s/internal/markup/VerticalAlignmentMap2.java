/*
 * Maps vertical alignment names to integer codes and back through a StringIndexTable built with a
 * leading argument of 1 and five names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class VerticalAlignmentMap2 {
    private static final StringIndexTable values = new StringIndexTable(
            1,
            new String[]{
                    "top",
                    "center",
                    "bottom",
                    "justify",
                    "distributed"
            }
    );

    public static int parse(String name) {
        // Names the table does not contain give 0 instead of reaching indexOf.
        if (values.contains(name))
            return values.indexOf(name);
        return 0;
    }

    public static String format(int value) {
        return values.nameAt(value);
    }
}
