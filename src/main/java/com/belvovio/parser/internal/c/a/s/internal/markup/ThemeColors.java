/*
 * Maps the seventeen theme color names to their table positions and back, through one shared
 * table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ThemeColors
{
	/**
	 * Package-private, so other classes in this package can use the table directly. The trailing
	 * comments number the entries from 0 in array order.
	 */
	static final StringIndexTable colorNames = new StringIndexTable(new String[] {
                       "bg1",     // 0
                       "tx1",     // 1
                       "bg2",     // 2
                       "tx2",     // 3
                       "accent1", // 4
                       "accent2", // 5
                       "accent3", // 6
                       "accent4", // 7
                       "accent5", // 8
                       "accent6", // 9
                       "hlink",   // 10
                       "folHlink",// 11
                       "phClr",   // 12
                       "dk1",     // 13
                       "lt1",     // 14
                       "dk2",     // 15
                       "lt2"      // 16
                   });

	/**
	 * Unlike DataTypeNames, there is no membership check here, so the result for an unknown name
	 * is whatever indexOf returns.
	 */
	public static int indexOfColor(String color)
	{
		return colorNames.indexOf(color);
	}

	/**
	 * The reverse of indexOfColor, with the index passed straight to nameAt.
	 */
	public static String colorName(int colorIndex)
	{
		return colorNames.nameAt(colorIndex);
	}

}
