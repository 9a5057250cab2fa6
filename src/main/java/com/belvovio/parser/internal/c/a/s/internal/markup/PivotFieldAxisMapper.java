/*
 * Converts between pivot-field axis names and integer codes through one StringIndexTable.
 * parseAxis maps any name the table lacks to 0, so "filter" yields 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PivotFieldAxisMapper
{
	private static final StringIndexTable AXES = new StringIndexTable(1,
		new String[] { "row", "column", "data", "hidden", "page" });

	public static int parseAxis(final String value)
	{
		return AXES.contains(value) ? AXES.indexOf(value) : 0;
	}

	public static String axisName(final int value)
	{
		return AXES.nameAt(value);
	}
}
