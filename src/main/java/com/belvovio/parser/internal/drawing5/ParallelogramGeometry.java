/*
 * Builds a fixed FormatTable from literal data: an empty adjust array, nine formula rules, six
 * path entries, one segment list and two rectangles, passed to one FormatTable constructor. Each
 * call returns a new table.
 */
package com.belvovio.parser.internal.drawing5;


class ParallelogramGeometry {
    /**
     * Every rule here is kind 0. The four rules flagged true follow the four flagged false, except
     * that 3cd4 sits among them. The segment coordinates are small literals, four pairs followed
     * by two values of 5, rather than the large values the path entries use.
     */
    public static FormatTable createGeometry() {
        FormatTable g = new FormatTable(
                new AdjustValueEntry[] {
                },
                new FormatRule[] {
                        new FormatRule("x3", (byte) 0, -27273042329602L, 2L, 5L, false),
                        new FormatRule("x4", (byte) 0, -27273042329602L, 3L, 5L, false),
                        new FormatRule("x5", (byte) 0, -27273042329602L, 4L, 5L, false),
                        new FormatRule("x6", (byte) 0, -27273042329602L, 9L, 10L, false),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormatRule("wd10", (byte) 0, -27273042329602L, 1L, 10L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("wd5", (byte) 0, -27273042329602L, 1L, 5L, true),
                },
                new GeometryPath[] {
                        new GeometryPath(-27273042329613L, -27273042329609L, -27273042329616L),
                        new GeometryPath(-27273042329606L, -27273042329609L, -27273042329616L),
                        new GeometryPath(-27273042329617L, -27273042329607L, -27273042329618L),
                        new GeometryPath(-27273042329612L, -27273042329611L, -27273042329619L),
                        new GeometryPath(-27273042329606L, -27273042329611L, -27273042329619L),
                        new GeometryPath(-27273042329615L, -27273042329607L, 0L),
                },
                null,
                new GeometryPathSegments[] {
                        new GeometryPathSegments(
                                new byte[] {1, 2, 2, 2, 0 },
                                new long[] { 0L, 5L, 1L, 0L, 5L, 0L, 4L, 5L },
                                5L, 5L,
                                (byte) 1,
                                true,
                                true
                        )
                },
                new GeometryRect(-27273042329620L, -27273042329609L),
                new GeometryRect(-27273042329614L, -27273042329611L)
        );
        return g;
    }
}
