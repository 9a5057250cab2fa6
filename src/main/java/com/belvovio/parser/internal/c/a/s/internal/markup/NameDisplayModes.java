/*
 * Converts name display mode strings to integer codes and back, using one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class NameDisplayModes
{
	private static final StringIndexTable modes = new StringIndexTable
		(
			1,
			new String[]
			{
				"name",
				"number",
				"number-and-name"
			}
		);

	public static int parseMode(String name)
	{
		// An unrecognised string maps to 0 rather than to an index.
		return modes.contains(name) ? modes.indexOf(name) : 0;
	}

	public static String formatMode(int mode)
	{
		return modes.nameAt(mode);
	}
}
