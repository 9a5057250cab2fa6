/*
 * Converts binning method names to integer codes and back through one shared string table, so
 * parsing and formatting always agree on the ordering.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BinningMethod
{
	// unknown names map to 0
	public static int parseBinningMethod(final String name)
	{
		return BINNING_METHODS.contains(name) ? BINNING_METHODS.indexOf(name) : 0;
	}

	public static String formatBinningMethod(final int method)
	{
		// Reverse of parseBinningMethod, resolved through the same table.
		return BINNING_METHODS.nameAt(method);
	}

	private static final StringIndexTable BINNING_METHODS = new StringIndexTable
	(
		1,
		new String[]
			{
				"none",
				"linear",
				"sigma",
				"any",
				"linear sigma"
			}
	);
}
