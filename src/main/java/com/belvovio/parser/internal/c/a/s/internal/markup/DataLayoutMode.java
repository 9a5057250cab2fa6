/*
 * Maps data-layout mode names to integer codes and back through a shared StringIndexTable; parse
 * returns 0 for any name not in the table, so an unrecognised name such as "diagonal" gives 0
 * instead of an error.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DataLayoutMode
{
	public static int parse(String value)
	{
		return (values.contains(value) ? values.indexOf(value) : 0);
	}

	public static String format(int value)
	{
		return values.nameAt(value);
	}

	private static final StringIndexTable values = new StringIndexTable(1, new String[]{
			"allAtOnce", "series", "category", "seriesEl", "categoryEl"
	});
}
