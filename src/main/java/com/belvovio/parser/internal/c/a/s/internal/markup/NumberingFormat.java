/*
 * Converts between numbering kind names and the integer codes of a fixed StringIndexTable, in both
 * directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/// <summary>
/// Maps numbering kind names to values and back.
/// </summary>
public class NumberingFormat
{
	private static final StringIndexTable kinds = new StringIndexTable(1, new String[] {"name", "number", "number-and-name", "plain-number-and-name", "plain-number"});

	public static int parse(String name)
	{
		// A name that is not in the table maps to 0 instead of failing.
		return kinds.contains(name) ? kinds.indexOf(name) : 0;
	}

	public static String format(int kind)
	{
		return kinds.nameAt(kind);
	}
}
