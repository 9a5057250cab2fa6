/*
 * Builds a fixed FormatTable from literal data: no adjust entries, six named FormatRule entries,
 * two GeometryPath entries, a null fourth argument, one GeometryPathSegments group and two
 * GeometryRect values. Each call allocates a new table and new arrays, so changes one caller makes
 * to them don't reach another caller.
 */
package com.belvovio.parser.internal.drawing5;

class DefaultTables2
{
	public static FormatTable createDefaultTables()
	{
		return new FormatTable(
		new AdjustValueEntry[] {
		},
		new FormatRule[] {
			new FormatRule("g1", (byte)7, -27273042329602L, 13500000L, 0L, false),
			new FormatRule("g2", (byte)13, -27273042329603L, 13500000L, 0L, false),
			new FormatRule("x1", (byte)1, -27273042329610L, -27273042329612L, 0L, false),
			new FormatRule("y1", (byte)1, -27273042329611L, -27273042329613L, 0L, false),
			new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
			new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
		},
		new GeometryPath[] {
			new GeometryPath(-27273042329610L, -27273042329607L, 0L),
			new GeometryPath(-27273042329606L, -27273042329611L, -27273042329616L),
		},
		null,
		new GeometryPathSegments[] {
			new GeometryPathSegments(
			new byte[] {
				1,
				3,
				2,
				0,
			},
			new long[] {
				-27273042329608L,
				-27273042329611L,
				-27273042329602L,
				-27273042329603L,
				-27273042329617L,
				-27273042329616L,
				-27273042329610L,
				-27273042329611L,
			},
			0L,
			0L,
			(byte)1,
			true,
			true),
		},
		new GeometryRect(-27273042329614L, -27273042329615L),
		new GeometryRect(-27273042329610L, -27273042329611L));
	}
}
