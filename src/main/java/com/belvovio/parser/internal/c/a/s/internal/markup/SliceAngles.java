/*
 * Converts angle keywords such as "30" or "auto" to integer codes through one StringIndexTable,
 * and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SliceAngles
{
	public static int parseAngle(String angle)
	{
		// Unrecognised text gives 0 instead of failing.
		return angleValues.contains(angle) ? angleValues.indexOf(angle) : 0;
	}

	public static String formatAngle(int angle)
	{
		return angleValues.nameAt(angle);
	}

	private static final StringIndexTable angleValues;

	static
	{
		angleValues = new StringIndexTable(1, new String[] { "any", "30", "45", "60", "90", "auto" });
	}
}
