/*
 * Builds a fixed FormatTable from literal data: named format rules, geometry paths, path segment
 * lists and two rectangles. A single static method puts everything together in one constructor
 * call and returns it. Nothing is read from input and no state is kept between calls.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no fields; buildDefaultData is its only member.
 */
class DefaultStyleTableFactory
{
	/**
	 * Each call builds new arrays and entry objects rather than returning a shared instance. The
	 * constructor receives, in order, an empty AdjustValueEntry array, 25 FormatRule entries, four
	 * GeometryPath entries, null, five GeometryPathSegments entries and two GeometryRect entries.
	 * The first GeometryPath has 0 as its third argument, and each of the other three has a
	 * different negative constant there. The segment lists end with the byte values 1, 4, 2, 0 and
	 * 0. Only the last two lists set the first trailing boolean, and only the last list sets the
	 * second.
	 */
	public static FormatTable buildDefaultData()
	{
		// Each FormatRule takes a name, a byte of 0 or 1, three longs and a boolean; only cd4, cd2
		// and 3cd4 pass true, and those three share their third argument. The fifth segment list
		// repeats the first eight longs of the first list with the same opening bytes 1, 2, 2, 2,
		// 0, and the two GeometryRect entries reuse the four constants those longs are built from.
		// The third list drops the second list's first three bytes and first six longs. After
		// their shared starting pair, the third and fourth lists visit the second list's remaining
		// pairs in reverse order.
		return new FormatTable(
				new AdjustValueEntry[0], new FormatRule[]
				{ new FormatRule("dx2", (byte) 0, -27273042329604l, 3l, 8l, false),
						new FormatRule("g9", (byte) 1, -27273042329607l, 0l, -27273042329612l, false),
						new FormatRule("g11", (byte) 1, -27273042329606l, 0l, -27273042329612l, false),
						new FormatRule("g13", (byte) 0, -27273042329604l, 3l, 4l, false),
						new FormatRule("g14", (byte) 0, -27273042329615l, 1l, 32l, false),
						new FormatRule("g17", (byte) 0, -27273042329615l, 5l, 16l, false),
						new FormatRule("g18", (byte) 0, -27273042329615l, 3l, 8l, false),
						new FormatRule("g19", (byte) 0, -27273042329615l, 13l, 32l, false),
						new FormatRule("g20", (byte) 0, -27273042329615l, 19l, 32l, false),
						new FormatRule("g22", (byte) 0, -27273042329615l, 11l, 16l, false),
						new FormatRule("g23", (byte) 0, -27273042329615l, 13l, 16l, false),
						new FormatRule("g24", (byte) 0, -27273042329615l, 7l, 8l, false),
						new FormatRule("g25", (byte) 1, -27273042329613l, -27273042329616l, 0l, false),
						new FormatRule("g28", (byte) 1, -27273042329613l, -27273042329617l, 0l, false),
						new FormatRule("g29", (byte) 1, -27273042329613l, -27273042329618l, 0l, false),
						new FormatRule("g30", (byte) 1, -27273042329613l, -27273042329622l, 0l, false),
						new FormatRule("g31", (byte) 1, -27273042329613l, -27273042329623l, 0l, false),
						new FormatRule("g32", (byte) 1, -27273042329614l, -27273042329617l, 0l, false),
						new FormatRule("g34", (byte) 1, -27273042329614l, -27273042329619l, 0l, false),
						new FormatRule("g35", (byte) 1, -27273042329614l, -27273042329620l, 0l, false),
						new FormatRule("g37", (byte) 1, -27273042329614l, -27273042329621l, 0l, false),
						new FormatRule("g38", (byte) 0, -27273042329615l, 3l, 32l, false),
						new FormatRule("cd4", (byte) 0, -27273042329601l, 1l, 4l, true),
						new FormatRule("cd2", (byte) 0, -27273042329601l, 1l, 2l, true),
						new FormatRule("3cd4", (byte) 0, -27273042329601l, 3l, 4l, true) },
				new GeometryPath[]
				{ new GeometryPath(-27273042329610l, -27273042329607l, 0l),
						new GeometryPath(-27273042329606l, -27273042329611l, -27273042329634l),
						new GeometryPath(-27273042329608l, -27273042329607l, -27273042329635l),
						new GeometryPath(-27273042329606l, -27273042329609l, -27273042329636l) }, null,
				new GeometryPathSegments[]
				{
						new GeometryPathSegments(
								new byte[]
								{ (byte) (1), (byte) (2), (byte) (2), (byte) (2), (byte) (0), (byte) (1), (byte) (3),
										(byte) (0) },
								new long[]
								{ -27273042329608l, -27273042329609l, -27273042329610l, -27273042329609l,
										-27273042329610l, -27273042329611l, -27273042329608l, -27273042329611l,
										-27273042329606l, -27273042329613l, -27273042329612l, -27273042329612l,
										-27273042329636l, 21600000l },
								0l, 0l, (byte) (1), false, false),
						new GeometryPathSegments(
								new byte[]
								{ (byte) (1), (byte) (3), (byte) (0), (byte) (1), (byte) (3), (byte) (1), (byte) (2),
										(byte) (2), (byte) (2), (byte) (2), (byte) (2), (byte) (2), (byte) (2),
										(byte) (2), (byte) (2), (byte) (0) },
								new long[]
								{ -27273042329606l, -27273042329613l, -27273042329612l, -27273042329612l,
										-27273042329636l, 21600000l, -27273042329606l, -27273042329624l,
										-27273042329633l, -27273042329633l, -27273042329636l, 21600000l,
										-27273042329629l, -27273042329625l, -27273042329629l, -27273042329626l,
										-27273042329630l, -27273042329626l, -27273042329630l, -27273042329627l,
										-27273042329629l, -27273042329627l, -27273042329629l, -27273042329628l,
										-27273042329632l, -27273042329628l, -27273042329632l, -27273042329627l,
										-27273042329631l, -27273042329627l, -27273042329631l, -27273042329625l },
								0l, 0l, (byte) (4), false, false),
						new GeometryPathSegments(
								new byte[]
								{ (byte) (1), (byte) (3), (byte) (1), (byte) (2), (byte) (2), (byte) (2), (byte) (2),
										(byte) (2), (byte) (2), (byte) (2), (byte) (2), (byte) (2), (byte) (0) },
								new long[]
								{ -27273042329606l, -27273042329624l, -27273042329633l, -27273042329633l,
										-27273042329636l, 21600000l, -27273042329629l, -27273042329625l,
										-27273042329631l, -27273042329625l, -27273042329631l, -27273042329627l,
										-27273042329632l, -27273042329627l, -27273042329632l, -27273042329628l,
										-27273042329629l, -27273042329628l, -27273042329629l, -27273042329627l,
										-27273042329630l, -27273042329627l, -27273042329630l, -27273042329626l,
										-27273042329629l, -27273042329626l },
								0l, 0l, (byte) (2), false, false),
						new GeometryPathSegments(
								new byte[]
								{ (byte) (1), (byte) (3), (byte) (0), (byte) (1), (byte) (3), (byte) (1), (byte) (2),
										(byte) (2), (byte) (2), (byte) (2), (byte) (2), (byte) (2), (byte) (2),
										(byte) (2), (byte) (2), (byte) (0) },
								new long[]
								{ -27273042329606l, -27273042329613l, -27273042329612l, -27273042329612l,
										-27273042329636l, 21600000l, -27273042329606l, -27273042329624l,
										-27273042329633l, -27273042329633l, -27273042329636l, 21600000l,
										-27273042329629l, -27273042329625l, -27273042329631l, -27273042329625l,
										-27273042329631l, -27273042329627l, -27273042329632l, -27273042329627l,
										-27273042329632l, -27273042329628l, -27273042329629l, -27273042329628l,
										-27273042329629l, -27273042329627l, -27273042329630l, -27273042329627l,
										-27273042329630l, -27273042329626l, -27273042329629l, -27273042329626l },
								0l, 0l, (byte) (0), true, false),
						new GeometryPathSegments(
								new byte[]
								{ (byte) (1), (byte) (2), (byte) (2), (byte) (2), (byte) (0) },
								new long[]
								{ -27273042329608l, -27273042329609l, -27273042329610l, -27273042329609l,
										-27273042329610l, -27273042329611l, -27273042329608l, -27273042329611l },
								0l, 0l, (byte) (0), true, true) },
				new GeometryRect(-27273042329608l, -27273042329609l), new GeometryRect(-27273042329610l, -27273042329611l));
	}
}
