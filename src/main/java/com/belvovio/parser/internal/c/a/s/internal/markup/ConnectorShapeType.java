/*
 * Converts connector shape names such as "straight-line" between text and integer codes using a
 * static lookup table; parse returns 0 for any name not in the table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ConnectorShapeType {
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"straight-line", "angled-line", "angled-connector-line"});

    public static int parse(String name) {
        return names.contains(name) ? names.indexOf(name) : 0;
    }

    public static String toName(int values) {
        return names.nameAt(values);
    }
}
