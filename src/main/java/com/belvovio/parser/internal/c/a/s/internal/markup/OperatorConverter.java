/*
 * Converts between comparison operator names and int values through a StringIndexTable, for
 * parsing and writing attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

// Maps comparison operator names to their indices; unknown names give 0.
public class OperatorConverter
{
	private static final StringIndexTable operators = new StringIndexTable(1,
			new String[]{"equ", "neq", "gt", "lt", "gte", "lte"});

	/**
	 * contains is checked before indexOf, so a name outside the six listed returns 0 instead of
	 * whatever indexOf would give.
	 */
	public static int parseOperator(String value) {
		return operators.contains(value)
				? operators.indexOf(value)
						: 0;
	}

	public static String formatOperator(int value) {
		return operators.nameAt(value);
	}
}
