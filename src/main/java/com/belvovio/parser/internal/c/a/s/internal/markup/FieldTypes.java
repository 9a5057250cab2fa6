/*
 * Maps field type names to integer codes and back through one StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FieldTypes {

    private static final StringIndexTable types = new StringIndexTable(1, new String[]{"regular", "number", "date", "currentTime", "currentDate", "calculated"
    });

    /**
     * A name the table does not contain yields 0 instead of whatever indexOf would return for it.
     */
    public static int parseType(String value) {
        return types.contains(value) ? types.indexOf(value) : 0;
    }

    public static String typeName(int type) {
        return types.nameAt(type);
    }
}
