/*
 * Builds preset shape geometries as FormatTable instances. Each table is assembled from named
 * adjust values with defaults, named rules, path entries, format entries, segment lists and two
 * rectangles. Every call constructs new arrays and entries, so a returned table shares no objects
 * with the result of any other call.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds only static factory methods and caches nothing.
 */
class PresetGeometries3
{
	/**
	 * Builds a table with eight adjust values, eleven rules, four path entries, four format
	 * entries and two segment lists.
	 */
	public static FormatTable createPresetGeometries()
	{
		// The x1–x4 and y1–y4 rules are listed in y-then-x pairs, and all of them end with 100000
		// and false. The rules cd4, cd2 and 3cd4 carry the value pairs (1, 4), (1, 2) and (3, 4)
		// with a final true flag, and these three are identical in both methods. Every format
		// entry here uses the pair 0xFFFFFFFF80000001L and 0x7FFFFFFFL, which are −2147483647 and
		// Integer.MAX_VALUE written as longs. In each segment list the long array holds two values
		// per non-zero byte: {1, 2, 2, 2, 0} has four non-zero bytes and eight values.
		return new FormatTable(
			new AdjustValueEntry[]
			{
				new AdjustValueEntry("adj1", 18750),
				new AdjustValueEntry("adj2", -8333),
				new AdjustValueEntry("adj3", 18750),
				new AdjustValueEntry("adj4", -16667),
				new AdjustValueEntry("adj5", 100000),
				new AdjustValueEntry("adj6", -16667),
				new AdjustValueEntry("adj7", 112963),
				new AdjustValueEntry("adj8", -8333),
			},

			new FormatRule[]
			{
				new FormatRule("y1", (byte)0, -27273042329603L, 27273042316901L, 100000, false),
				new FormatRule("x1", (byte)0, -27273042329602L, 27273042316902L, 100000, false),
				new FormatRule("y2", (byte)0, -27273042329603L, 27273042316903L, 100000, false),
				new FormatRule("x2", (byte)0, -27273042329602L, 27273042316904L, 100000, false),
				new FormatRule("y3", (byte)0, -27273042329603L, 27273042316905L, 100000, false),
				new FormatRule("x3", (byte)0, -27273042329602L, 27273042316906L, 100000, false),
				new FormatRule("y4", (byte)0, -27273042329603L, 27273042316907L, 100000, false),
				new FormatRule("x4", (byte)0, -27273042329602L, 27273042316908L, 100000, false),

				new FormatRule("cd4", (byte)0, -27273042329601L, 1, 4, true),
				new FormatRule("cd2", (byte)0, -27273042329601L, 1, 2, true),
				new FormatRule("3cd4", (byte)0, -27273042329601L, 3, 4, true),
			},

			new GeometryPath[]
			{
				new GeometryPath(-27273042329610L, -27273042329607L, 0),
				new GeometryPath(-27273042329606L, -27273042329611L, -27273042329620L),
				new GeometryPath(-27273042329608L, -27273042329607L, -27273042329621L),
				new GeometryPath(-27273042329606L, -27273042329609L, -27273042329622L),
			},

			new FormatEntry[]
			{
				new FormatEntry(false,
					27273042316902L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL, 27273042316901L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL,
					-27273042329613L, -27273042329612L),
				new FormatEntry(false,
					27273042316904L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL, 27273042316903L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL,
					-27273042329615L, -27273042329614L),
				new FormatEntry(false,
					27273042316906L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL, 27273042316905L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL,
					-27273042329617L, -27273042329616L),
				new FormatEntry(false,
					27273042316908L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL, 27273042316907L, 0xFFFFFFFF80000001L, 0x7FFFFFFFL,
					-27273042329619L, -27273042329618L),
			},

			new GeometryPathSegments[]
			{
				new GeometryPathSegments(
					new byte[] { 1, 2, 2, 2, 0 },
					new long[]
					{
						-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L,
						-27273042329608L, -27273042329611L,
					},
					0, 0, (byte)1, true, false),

				new GeometryPathSegments(
					new byte[] { 1, 2, 2, 2 },
					new long[]
					{
						-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329617L, -27273042329616L,
						-27273042329619L, -27273042329618L,
					},
					0, 0, (byte)0, true, false),
			},

			new GeometryRect(-27273042329608L, -27273042329609L),
			new GeometryRect(-27273042329610L, -27273042329611L));
	}

	// <summary>
	// Creates a new instance of the <see cref="FormatTable"/> for this preset geometry
	// </summary>
	public static FormatTable createPresetGeometry()
	{
		// This table differs from the first in several ways. It has one adjust value and fifteen
		// rules, and those rules use operation bytes 11, 0 and 1 where the first method uses only
		// 0. Its single format entry puts Long.MAX_VALUE in its first three numeric slots. Its one
		// segment list has thirteen bytes, twelve of them non-zero, matched by 24 values, and it
		// ends with true where both lists in the first method end with false.
		return new FormatTable(
				new AdjustValueEntry[] { new AdjustValueEntry("adj1", 23520L) },
				new FormatRule[] {
						new FormatRule("a1", (byte) 11, 0L, 27273042316901L, 73490L, false),
						new FormatRule("dx1", (byte) 0, -27273042329602L, 73490L, 200000L, false),
						new FormatRule("dy1", (byte) 0, -27273042329603L, 73490L, 200000L, false),
						new FormatRule("dx2", (byte) 0, -27273042329604L, -27273042329612L, 200000L, false),
						new FormatRule("x1", (byte) 1, -27273042329606L, 0L, -27273042329613L, false),
						new FormatRule("x2", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
						new FormatRule("x3", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
						new FormatRule("x4", (byte) 1, -27273042329606L, -27273042329613L, 0L, false),
						new FormatRule("y1", (byte) 1, -27273042329607L, 0L, -27273042329614L, false),
						new FormatRule("y2", (byte) 1, -27273042329607L, 0L, -27273042329615L, false),
						new FormatRule("y3", (byte) 1, -27273042329607L, -27273042329615L, 0L, false),
						new FormatRule("y4", (byte) 1, -27273042329607L, -27273042329614L, 0L, false),
						new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
				},
				new GeometryPath[] {
						new GeometryPath(-27273042329619L, -27273042329607L, 0L),
						new GeometryPath(-27273042329606L, -27273042329623L, -27273042329624L),
						new GeometryPath(-27273042329616L, -27273042329607L, -27273042329625L),
						new GeometryPath(-27273042329606L, -27273042329620L, -27273042329626L)
				},
				new FormatEntry[] {
						new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 73490L, -27273042329608L, -27273042329621L)
				},
				new GeometryPathSegments[] {
						new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
				                new long[] { -27273042329616L, -27273042329621L, -27273042329617L, -27273042329621L, -27273042329617L,
				                             -27273042329620L, -27273042329618L, -27273042329620L, -27273042329618L, -27273042329621L,
				                             -27273042329619L, -27273042329621L, -27273042329619L, -27273042329622L, -27273042329618L,
				                             -27273042329622L, -27273042329618L, -27273042329623L, -27273042329617L, -27273042329623L,
				                             -27273042329617L, -27273042329622L, -27273042329616L, -27273042329622L },
				                0L,  0L,  (byte) 1,  true,  true)                    },
				new GeometryRect(-27273042329616L, -27273042329621L),
				new GeometryRect(-27273042329619L, -27273042329622L)
		);
	}
}
