/*
 * Converts alignment codes to and from their index in POSITIONS, kept as a byte; for example "ctr"
 * parses to 4, and 4 formats back to "ctr".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class CellAlignment2
{
	public static final StringIndexTable POSITIONS = new StringIndexTable(new String[] {
			"tl",
			"t",
			"tr",
			"l",
			"ctr",
			"r",
			"bl",
			"b",
			"br"
	});

	public static byte parse(String value)
	{
		return (byte)POSITIONS.indexOf(value);
	}

	public static String format(byte value)
	{
		return POSITIONS.nameAt(value);
	}

}
