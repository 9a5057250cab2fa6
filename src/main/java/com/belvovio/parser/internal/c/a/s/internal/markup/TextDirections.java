/*
 * Converts text-direction names such as "tb-rl" to integer codes through a shared
 * StringIndexTable, and converts codes back to names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TextDirections
{
	public static int parseTextDirection(String textDirection) {
		// Unrecognised names parse to 0 rather than failing.
		return textDirectionTable.contains(textDirection) ? textDirectionTable.indexOf(textDirection) : 0;
	}

	public static String formatTextDirection(int textDirection) {
		return textDirectionTable.nameAt(textDirection);
	}

	private static final StringIndexTable textDirectionTable = new StringIndexTable(1, new String[] { "lr-tb", "rl-tb", "tb-rl", "tb-lr", "lr", "rl", "tb", "page" });
}
