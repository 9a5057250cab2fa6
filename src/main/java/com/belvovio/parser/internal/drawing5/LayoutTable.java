/*
 * Builds another fixed FormatTable from literal constants: no adjust values, seven named formula
 * rules, four geometry paths, a null format entry list, one segment list and two rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class LayoutTable
{
	public static FormatTable build()
	{
		// Rules "cd4", "cd2" and "3cd4" carry the same operands and flag as in AdjustmentTable.
		// Where AdjustmentTable's segment list passes 0 and 0, this one passes 20 and 20.
		return new FormatTable(
			new AdjustValueEntry[0],
			new FormatRule[]
				{
					new FormatRule("y2", (byte)0, -27273042329603L, 9L, 10L, false),
					new FormatRule("ib", (byte)0, -27273042329603L, 4L, 5L, false),
					new FormatRule("hd10", (byte)0, -27273042329603L, 1L, 10L, true),
					new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
					new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
					new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
					new FormatRule("hd5", (byte)0, -27273042329603L, 1L, 5L, true)
				},
			new GeometryPath[]
				{
					new GeometryPath(-27273042329606L, -27273042329614L, -27273042329615L),
					new GeometryPath(-27273042329608L, -27273042329607L, -27273042329616L),
					new GeometryPath(-27273042329606L, -27273042329612L, -27273042329617L),
					new GeometryPath(-27273042329610L, -27273042329607L, 0L)
				},
			null,
			new GeometryPathSegments[]
				{
					new GeometryPathSegments(
						new byte[]{1, 3, 3, 2, 3, 3, 0},
						new long[]
							{
								0L, 2L, 5L, 2L, -27273042329616L, -10800000L, 5L, 2L, -27273042329616L, -27273042329616L,
								20L, 18L, 5L, 2L, 0L, -10800000L, 5L, 2L, 0L, -27273042329616L
							},
						20L, 20L, (byte)1, true, true)
				},
			new GeometryRect(-27273042329608L, -27273042329618L),
			new GeometryRect(-27273042329610L, -27273042329613L));
	}
}
