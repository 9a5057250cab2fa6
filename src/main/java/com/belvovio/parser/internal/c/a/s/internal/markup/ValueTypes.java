/*
 * Converts between value type names and integer codes through one StringIndexTable; parseType
 * returns 0 for any name the table lacks, and typeName looks a code back up by position.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ValueTypes {
    private final static StringIndexTable types = new StringIndexTable(1, new String[]{"float", "date", "time", "boolean", "string"});

    public static int parseType(String value) {
        return types.contains(value) ? types.indexOf(value) : 0;
    }

    public static String typeName(int valueType) {
        return types.nameAt(valueType);
    }
}
