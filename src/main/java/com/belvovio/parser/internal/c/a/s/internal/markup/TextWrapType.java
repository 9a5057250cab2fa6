/*
 * Maps wrap-type strings to integer codes and back through one static table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TextWrapType
{
	private static final StringIndexTable wrapNames = new StringIndexTable(1, new String[] { "topAndBottom", "square", "none", "tight", "through" });

	public static int parseWrapType(String value)
	{
		// Unrecognised strings fall back to code 0 instead of failing.
		return wrapNames.contains(value) ? wrapNames.indexOf(value) : 0;
	}

	public static String wrapTypeName(int wrapType)
	{
		return wrapNames.nameAt(wrapType);
	}
}
