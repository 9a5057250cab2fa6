/*
 * Builds a new FormatTable from fixed literal data on every call. It has no adjust values, five
 * named format rules, four geometry paths and a null fourth argument. It also has one path-segment
 * list of six command bytes and twelve long arguments, and two rectangles. Every array is created
 * afresh per call.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeTableFactory
{
	public static FormatTable create()
	{
		return new FormatTable(new AdjustValueEntry[0], new FormatRule[] { new FormatRule("x2", (byte)0, -27273042329602L, 5L, 6L, false), new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new FormatRule("wd6", (byte)0, -27273042329602L, 1L, 6L, true) }, new GeometryPath[] { new GeometryPath(-27273042329606L, -27273042329609L, -27273042329613L), new GeometryPath(-27273042329608L, -27273042329607L, -27273042329614L), new GeometryPath(-27273042329606L, -27273042329611L, -27273042329615L), new GeometryPath(-27273042329610L, -27273042329607L, 0L) }, null, new GeometryPathSegments[] { new GeometryPathSegments(new byte[] { 1, 2, 2, 3, 2, 0 }, new long[] { 0L, 3L, 1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L }, 6L, 6L, (byte)1, true, true) }, new GeometryRect(-27273042329616L, -27273042329609L), new GeometryRect(-27273042329612L, -27273042329611L));
	}
}
