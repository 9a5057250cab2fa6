/*
 * Builds a fixed format table for one geometry: no adjust values, five named format rules, four
 * geometry paths, a null slot, three path-segment sets and two rectangles. Each call constructs a
 * new table with its own arrays, so changes to one result do not reach another.
 */
package com.belvovio.parser.internal.drawing5;

class TableDataFactory {
    /**
     * The constants are passed through exactly as written, so editing any of them changes the
     * geometry every caller gets.
     */
    public static FormatTable createDefaults() {
        return new FormatTable(new AdjustValueEntry[0], new FormatRule[] {
                        new FormatRule("x4", (byte) 0, -27273042329602L, 3L, 4L, false),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                }, new GeometryPath[] {
                        new GeometryPath(-27273042329612L, -27273042329607L, 0L),
                        new GeometryPath(-27273042329606L, -27273042329611L, -27273042329613L),
                        new GeometryPath(-27273042329614L, -27273042329607L, -27273042329615L),
                        new GeometryPath(-27273042329606L, -27273042329609L, -27273042329616L)
                },
                null,
                new GeometryPathSegments[] {
                        new GeometryPathSegments(new byte[] { 1, 2, 2, 0 }, new long[] { 0, 0, 2, 0, 1, 2 }, 2, 2, (byte) 1, false, false),
                        new GeometryPathSegments(new byte[] { 1, 2 }, new long[] { 2, 4, 3, 4 }, 5, 5, (byte) 0, true, false),
                        new GeometryPathSegments(new byte[] { 1, 2, 2, 0 }, new long[] { 0, 0, 2, 0, 1, 2 }, 2, 2, (byte) 0, true, true)
                }, 
                new GeometryRect(-27273042329614L, -27273042329609L),
                new GeometryRect(-27273042329612L, -27273042329607L));
    }
}
