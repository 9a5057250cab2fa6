/*
 * Converts defined-name kind strings to integer codes and back, using one shared StringIndexTable
 * built with a first argument of 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DefinedNameKinds
{
	private static final StringIndexTable kinds = new StringIndexTable
		(
			1,
			new String[]
			{
				"sheet",
				"printArea",
				"autoFilter",
				"range",
				"chart",
				"pivotTable",
				"query",
				"label"
			}
		);

	public static int parseKind(String name)
	{
		// An unknown name returns 0 instead of being passed to indexOf. For example,
		// parseKind("bogus") yields 0.
		return kinds.contains(name) ? kinds.indexOf(name) : 0;
	}

	public static String formatKind(int kind)
	{
		return kinds.nameAt(kind);
	}
}
