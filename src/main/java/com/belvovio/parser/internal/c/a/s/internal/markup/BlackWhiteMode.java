/*
 * Converts black-and-white display mode keywords to integer codes and back through one
 * StringIndexTable; both methods are package-private, and parseMode hands the string to indexOf
 * without first checking that the table contains it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BlackWhiteMode
{
	private final static StringIndexTable modes = new StringIndexTable(
		1,
		new String[] {
		"color", 
		"auto", 
		"grayScale", 
		"lightGrayScale", 
		"inverseGray", 
		"grayOutline", 
		"highContrast", 
		"black", 
		"white", 
		"hide", 
		"undrawn", 
		"blackTextAndLines"});
	
	static int parseMode(final String s) 
	{
		return modes.indexOf(s);
	}
	
	static String formatMode(final int mode) 
	{
		return modes.nameAt(mode);
	}
}
