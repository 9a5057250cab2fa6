/*
 * Builds one fixed shape geometry from constant tables: three adjust values, each defaulting to
 * 50000, six named guide formulas, three format entries, one path and two rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeGuideGeometry
{
	/**
	 * Each call builds a new ShapeGeometry from the same constants; nothing is cached.
	 */
	public static ShapeGeometry create()
	{
		// The guides are given in the order x1, x3, x2, y2, y1, y3. The single path lists six
		// command bytes with twelve coordinate values, two per command.
		ShapeGeometry geometry = new ShapeGeometry(new AdjustValueEntry[] { new AdjustValueEntry("adj1", 50000L), new AdjustValueEntry("adj2", 50000L), new AdjustValueEntry("adj3", 50000L) }, new FormatRule[] { new FormatRule("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false), new FormatRule("x3", (byte) 0, -27273042329602L, 27273042316903L, 100000L, false), new FormatRule("x2", (byte) 2, -27273042329612L, -27273042329613L, 2L, false), new FormatRule("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false), new FormatRule("y1", (byte) 2, -27273042329609L, -27273042329615L, 2L, false), new FormatRule("y3", (byte) 2, -27273042329611L, -27273042329615L, 2L, false) }, null, new FormatEntry[] { new FormatEntry(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329616L), new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329615L), new FormatEntry(false, 27273042316903L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329617L) }, new GeometryPathSegments[] { new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 2 }, new long[] { -27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329612L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329613L, -27273042329611L, -27273042329610L, -27273042329611L }, 0L, 0L, (byte) 0, true, true) }, new GeometryRect(-27273042329608L, -27273042329609L), new GeometryRect(-27273042329610L, -27273042329611L));
		return geometry;
	}
}
