/*
 * Builds a default FormatTable from fixed data: an empty adjust-value array, five named FormatRule
 * entries, five GeometryPath entries, a null fourth argument, three GeometryPathSegments and two
 * GeometryRect values. Nothing is cached, so each call to createDefaults returns a newly
 * constructed table that the caller may change without affecting later calls.
 */
package com.belvovio.parser.internal.drawing5;

class AxisStyleDefaults
{
	public static FormatTable createDefaults()
	{
		// The first and third segment lists have identical command bytes and operand values. They
		// differ only in the trailing byte argument (1 versus 0) and in the two boolean flags
		// (false, false versus true, true).
		FormatTable fmtTable = new FormatTable(
			new AdjustValueEntry[]
			{
			},
			new FormatRule[]
			{
				new FormatRule("y3", (byte)0, -27273042329603L, 5L, 6L, false),
				new FormatRule("hd3", (byte)0, -27273042329603L, 1L, 3L, true),
				new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
				new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
				new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
			},
			new GeometryPath[]
			{
				new GeometryPath(-27273042329606L, -27273042329613L, -27273042329614L),
				new GeometryPath(-27273042329606L, -27273042329609L, -27273042329614L),
				new GeometryPath(-27273042329608L, -27273042329607L, -27273042329615L),
				new GeometryPath(-27273042329606L, -27273042329611L, -27273042329616L),
				new GeometryPath(-27273042329610L, -27273042329607L, 0L),
			},
			null,
			new GeometryPathSegments[]
			{
				new GeometryPathSegments(
					new byte[]
					{
						1, 3, 2, 3, 0,
					},
					new long[]
					{
						0L, 1L, 3L, 1L, -27273042329615L, -27273042329615L, 6L, 5L
								, 3L, 1L, 0L, -27273042329615L,
					},
					6L, 6L, (byte)1, false, false),
				new GeometryPathSegments(
					new byte[]
					{
						1, 3,
					},
					new long[]
					{
						6L, 1L, 3L, 1L, 0L, -27273042329615L,
					},
					6L, 6L, (byte)0, true, false),
				new GeometryPathSegments(
					new byte[]
					{
						1, 3, 2, 3, 0,
					},
					new long[]
					{
						0L, 1L, 3L, 1L, -27273042329615L, -27273042329615L, 6L, 5L
								, 3L, 1L, 0L, -27273042329615L,
					},
					6L, 6L, (byte)0, true, true),
			},
			new GeometryRect(-27273042329608L, -27273042329613L),
			new GeometryRect(-27273042329610L, -27273042329612L));

		return fmtTable;
	}
}
