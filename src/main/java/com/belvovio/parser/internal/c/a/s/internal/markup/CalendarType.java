/*
 * Converts between calendar system names and integer codes by position in a name table; any name
 * the table does not contain gives the code 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class CalendarType {
    public static int fromName(String value) {
        return CALENDAR_NAMES.contains(value) ? CALENDAR_NAMES.indexOf(value) : 0;
    }

    public static String toName(int value) {
        return CALENDAR_NAMES.nameAt(value);
    }

    private static final StringIndexTable CALENDAR_NAMES = new StringIndexTable(1, new String[]{"gregorian", "hijri", "hebrew", "taiwan", "japan", "thai", "korea", "saka", "gregorianXlitEnglish", "gregorianXlitFrench"});
}
