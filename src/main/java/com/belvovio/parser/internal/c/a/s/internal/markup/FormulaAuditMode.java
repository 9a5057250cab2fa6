/*
 * Converts between audit-mode strings and integer codes through one static lookup table; parseMode
 * and modeName go in opposite directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class FormulaAuditMode
{
	private static final StringIndexTable auditModes = new StringIndexTable(1, new String[] { "trace-dependents", "remove-dependents", "trace-precedents", "remove-precedents", "trace-errors" });

	public static int parseMode(String value)
	{
		// A string not in the table gives 0 instead of failing, so unknown input parses without
		// error.
		return auditModes.contains(value) ? auditModes.indexOf(value) : 0;
	}

	public static String modeName(int mode)
	{
		return auditModes.nameAt(mode);
	}
}
