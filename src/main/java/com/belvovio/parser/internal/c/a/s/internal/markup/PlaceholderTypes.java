/*
 * Maps placeholder type names such as "title" or "footer" to table indexes and back. A name that
 * is not in the table gives 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PlaceholderTypes
{
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"title", "outline", "subtitle", "text", "graphic", "object", "chart", "table",
    "orgchart", "page", "notes", "handout", "header", "footer", "date-time", "page-number"});

    public static int indexOf(String name)
    {
        // Checking contains first makes 0 the answer for any unknown name, instead of the table's
        // own result.
        return names.contains(name)
                ? names.indexOf(name)
                : 0;
    }

    public static String nameOf(int index)
    {
        return names.nameAt(index);
    }
}
