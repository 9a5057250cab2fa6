/*
 * Maps calendar-type names to integer codes through a shared StringIndexTable, and maps codes back
 * to names, so markup parsers can store the calendar type as an int.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class CalendarTypes
{
	public static int parseCalendarType(String calendarType)
	{
		// A name the table does not hold, such as "lunar", parses to 0 instead of failing.
		return calendarTypeTable.contains(calendarType) ? calendarTypeTable.indexOf(calendarType) : 0;
	}

	public static String formatCalendarType(int calendarType)
	{
		return calendarTypeTable.nameAt(calendarType);
	}

	private static final StringIndexTable calendarTypeTable = new StringIndexTable(1, new String[] { "none", "gregorian", "gregorianUs", "japan", "taiwan", "korea", "hijri", "thai", "hebrew", "gregorianMeFrench", "gregorianArabic", "gregorianXlitEnglish", "gregorianXlitFrench" });
}
