/*
 * Converts between the twelve theme color names and byte indices through a shared
 * StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ThemeColorNames
{
	private static final StringIndexTable colorNames = new StringIndexTable(
		new String[]{
			"dk1",
			"lt1",
			"dk2",
			"lt2",
			"accent1",
			"accent2",
			"accent3",
			"accent4",
			"accent5",
			"accent6",
			"hlink",
			"folHlink"
		});
	
	public static byte toIndex (String name) {
		// The table's index is narrowed to a byte.
		return (byte)colorNames.indexOf(name);
	}
	
	public static String toName(byte index) {
		// Masking with 255 reads the byte as unsigned, so (byte)-1 looks up index 255 rather than
		// a negative index.
		return colorNames.nameAt(index & 255);
	}
}
