/*
 * Converts between the six boolean-like keywords and their integer positions in one
 * StringIndexTable; parsing a string not in the table returns 0 rather than failing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BooleanConverter {
	private static final StringIndexTable booleanTable = new StringIndexTable(1,
			new String[] { "true", "false", "on", "off", "0", "1" });

	public static int parseBoolean(String value) {
		return booleanTable.contains(value) ? booleanTable.indexOf(value) : 0;
	}

	public static String formatBoolean(int value) {
		return booleanTable.nameAt(value);
	}
}
