/*
 * Maps the object type names to int codes and back through a StringIndexTable; parse returns 0 for
 * any name the table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ObjectType
{
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"text", "table", "text-box", "image", "object"});

    public static int parse(String value)
    {
        return names.contains(value) ? names.indexOf(value) : 0;
    }

    public static String toName(int value)
    {
        return names.nameAt(value);
    }
}
