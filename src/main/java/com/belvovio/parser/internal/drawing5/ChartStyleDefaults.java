/*
 * Builds a default FormatTable from fixed data, in the same shape as the other style defaults: an
 * empty adjust-value array, five named FormatRule entries, four GeometryPath entries, a null
 * fourth argument, one GeometryPathSegments list and two GeometryRect values. Each call constructs
 * a new table.
 */
package com.belvovio.parser.internal.drawing5;

class ChartStyleDefaults
{
	public static FormatTable createDefaults()
	{
		// The single segment list has six command bytes and fourteen operands, and passes byte 1
		// with both flags true. It includes the literal operand -10800000 alongside the
		// table-relative references.
		FormatTable fmtTable = new FormatTable(
			new AdjustValueEntry[]
			{
			},
			new FormatRule[]
			{
				new FormatRule("x2", (byte)0, -27273042329602L, 5L, 6L, false),
				new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
				new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
				new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
				new FormatRule("wd6", (byte)0, -27273042329602L, 1L, 6L, true),
			},
			new GeometryPath[]
			{
				new GeometryPath(-27273042329606L, -27273042329609L, -27273042329613L),
				new GeometryPath(-27273042329608L, -27273042329607L, -27273042329614L),
				new GeometryPath(-27273042329606L, -27273042329611L, -27273042329615L),
				new GeometryPath(-27273042329612L, -27273042329607L, 0L),
			},
			null,
			new GeometryPathSegments[]
			{
				new GeometryPathSegments(
					new byte[]
					{
						1, 2, 3, 2, 3, 0,
					},
					new long[]
					{
						1L, 0L, 6L, 0L, 1L, 3L, -27273042329613L, -10800000L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L,
					},
					6L, 6L, (byte)1, true, true),
			},
			new GeometryRect(-27273042329616L, -27273042329609L),
			new GeometryRect(-27273042329612L, -27273042329611L));

		return fmtTable;
	}
}
