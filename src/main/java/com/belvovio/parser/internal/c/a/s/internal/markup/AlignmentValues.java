/*
 * Maps alignment keywords such as "start" or "justify" to integer codes through one shared
 * StringIndexTable, and maps codes back to keywords; parseAlignment returns 0 for any string the
 * table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AlignmentValues
{
	private final static StringIndexTable alignments = new StringIndexTable(
		1, 
		new String[] {
		"start", 
		"end", 
		"left", 
		"right", 
		"center", 
		"justify"});
	
	public static int parseAlignment(final String s)
	{
		return alignments.contains(s) ? alignments.indexOf(s) : 0;
	}
	
	public static String formatAlignment(final int alignment)
	{
		return alignments.nameAt(alignment);
	}
}
