/*
 * Converts font-stretch keywords such as "condensed" to integer codes for storage, and converts
 * codes back to keywords for output, through one lookup table; a keyword missing from the table
 * parses to 0 instead of failing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FontStretch
{
	public static int parse(String data)
	{
		return stretchValues.contains(data) ? stretchValues.indexOf(data) : 0;
	}

	public static String format(int value)
	{
		return stretchValues.nameAt(value);
	}

	private static final StringIndexTable stretchValues = new StringIndexTable(1, new String[]{
			"normal", "ultra-condensed", "extra-condensed", "condensed",
			"semi-condensed", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded"
	});
}
