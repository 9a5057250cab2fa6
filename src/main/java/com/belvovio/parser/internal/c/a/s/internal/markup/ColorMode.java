/*
 * Converts color mode keywords to byte codes and back through a StringIndexTable; parseMode
 * narrows the table index to a byte with a cast.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ColorMode
{
	private static final StringIndexTable modes = new StringIndexTable(new String[] {"clr", "auto", "gray", "ltGray", "invGray", "grayWhite", "blackGray", "blackWhite", "black", "white", "hidden"});
	
	public static byte parseMode(final String s) 
	{
		return (byte) modes.indexOf(s);
	}
	
	public static String formatMode(final byte mode)
	{
		return modes.nameAt(mode);
	}
}
