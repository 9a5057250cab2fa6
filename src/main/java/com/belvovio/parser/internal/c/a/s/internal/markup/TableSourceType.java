/*
 * Maps the names of table source kinds to int codes and back through one shared StringIndexTable.
 * indexOf returns 0 for any name not in the table instead of failing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TableSourceType
{
    private static final StringIndexTable names;
    
    public static int indexOf(final String name) {
        if (TableSourceType.names.contains(name)) {
            return TableSourceType.names.indexOf(name);
        }
        return 0;
    }
    
    public static String nameOf(final int index) {
        return TableSourceType.names.nameAt(index);
    }
    
    static {
        names = new StringIndexTable(1, new String[] { "table", "query", "sql", "sql-pass-through", "value-list", "table-fields" });
    }
}
