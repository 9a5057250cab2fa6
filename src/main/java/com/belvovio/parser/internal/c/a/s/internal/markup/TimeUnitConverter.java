/*
 * Converts between seven time-unit names and integer codes through one shared StringIndexTable.
 * parseUnit returns 0 for any string the table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TimeUnitConverter
{
	private static final StringIndexTable units = new StringIndexTable(1,
		new String[] {"seconds", "minutes", "hours", "days", "months", "quarters", "years"});

	public static int parseUnit(String str)
	{
		return units.contains(str) ? units.indexOf(str) : 0;
	}

	public static String formatUnit(int value)
	{
		return units.nameAt(value);
	}
}
