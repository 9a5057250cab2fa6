/*
 * Maps the six date-part names to indexes in a string table and maps indexes back to names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DatePartTable
{
    private static final StringIndexTable dateParts;
    
    static {
        dateParts = new StringIndexTable(1, new String[] { "year", "month", "day", "hour", "minute", "second" });
    }
    
    /**
     * A name that is absent from the table returns 0 instead of the table's own lookup result.
     */
    public static int indexOfDatePart(final String str) {
        return DatePartTable.dateParts.contains(str) ? DatePartTable.dateParts.indexOf(str) : 0;
    }
    
    public static String datePartName(final int index) {
        return DatePartTable.dateParts.nameAt(index);
    }
}
