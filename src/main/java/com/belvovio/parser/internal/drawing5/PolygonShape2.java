/*
 * Returns the shape definition for this polygon as one table: two adjust values, each defaulting
 * to 50000, fifteen named formula rules, eight geometry paths, two format entries, one path with
 * eleven commands and twenty coordinates, and two rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class PolygonShape2 {
    /**
     * Each call builds a new FormatTable from literal arrays, so callers never share one instance.
     * The rules named hd2, cd4, cd2 and 3cd4 are the only ones whose last argument is true. Each
     * of these four multiplies its first input by a small ratio: 1/2, 1/4, 1/2 and 3/4. The two
     * adjust values are named adj1 and adj2, and the first rule is named maxAdj2.
     */
    public static FormatTable create() {
        return new FormatTable(new AdjustValueEntry[] { new AdjustValueEntry("adj1", 50000L), new AdjustValueEntry("adj2", 50000L) }, new FormatRule[] { new FormatRule("maxAdj2", (byte)0, 50000L, -27273042329602L, -27273042329604L, false), new FormatRule("a1", (byte)11, 0L, 27273042316901L, 100000L, false), new FormatRule("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false), new FormatRule("x2", (byte)0, -27273042329604L, -27273042329614L, 100000L, false), new FormatRule("x3", (byte)1, -27273042329610L, 0L, -27273042329615L, false), new FormatRule("dy", (byte)0, -27273042329603L, -27273042329613L, 200000L, false), new FormatRule("y1", (byte)1, -27273042329607L, 0L, -27273042329617L, false), new FormatRule("y2", (byte)1, -27273042329607L, -27273042329617L, 0L, false), new FormatRule("dx1", (byte)0, -27273042329618L, -27273042329615L, -27273042329623L, false), new FormatRule("x1", (byte)1, -27273042329615L, 0L, -27273042329620L, false), new FormatRule("x4", (byte)1, -27273042329616L, -27273042329620L, 0L, false), new FormatRule("hd2", (byte)0, -27273042329603L, 1L, 2L, true), new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true) }, new GeometryPath[] { new GeometryPath(-27273042329616L, -27273042329609L, -27273042329626L), new GeometryPath(-27273042329606L, -27273042329618L, -27273042329626L), new GeometryPath(-27273042329615L, -27273042329609L, -27273042329626L), new GeometryPath(-27273042329608L, -27273042329607L, -27273042329625L), new GeometryPath(-27273042329615L, -27273042329611L, -27273042329624L), new GeometryPath(-27273042329606L, -27273042329619L, -27273042329624L), new GeometryPath(-27273042329616L, -27273042329611L, -27273042329624L), new GeometryPath(-27273042329610L, -27273042329607L, 0L) }, new FormatEntry[] { new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329616L, -27273042329618L), new FormatEntry(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L) }, new GeometryPathSegments[] { new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329607L, -27273042329615L, -27273042329609L, -27273042329615L, -27273042329618L, -27273042329616L, -27273042329618L, -27273042329616L, -27273042329609L, -27273042329610L, -27273042329607L, -27273042329616L, -27273042329611L, -27273042329616L, -27273042329619L, -27273042329615L, -27273042329619L, -27273042329615L, -27273042329611L }, 0L, 0L, (byte)1, true, true) }, new GeometryRect(-27273042329621L, -27273042329618L), new GeometryRect(-27273042329622L, -27273042329619L));
    }
}
