/*
 * Maps field type names such as page, chapter or category-and-value to integer codes held in a
 * StringIndexTable, and maps codes back to names; unknown names parse to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FieldTypeMapper {

    private static final StringIndexTable fieldTypes = new StringIndexTable(1,
            new String[]{
            "page",
            "chapter",
            "direction",
            "text",
            "category-and-value",
            "caption",
            "value"});

    public static int parseFieldType(String name) {
        return fieldTypes.contains(name) ? fieldTypes.indexOf(name) : 0;
    }

    public static String formatFieldType(int type) {
        return fieldTypes.nameAt(type);
    }
}
