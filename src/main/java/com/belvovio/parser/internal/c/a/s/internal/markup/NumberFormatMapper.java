/*
 * Converts between validation-format names and integer codes through one StringIndexTable.
 * parseFormat maps any name the table lacks to 0, so "percent" yields 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class NumberFormatMapper
{
	private static final StringIndexTable FORMATS = new StringIndexTable(1,
		new String[] { "none", "whole", "decimal", "list", "date", "time", "textLength", "custom" });

	public static int parseFormat(final String value)
	{
		return FORMATS.contains(value) ? FORMATS.indexOf(value) : 0;
	}

	public static String formatName(final int value)
	{
		return FORMATS.nameAt(value);
	}
}
