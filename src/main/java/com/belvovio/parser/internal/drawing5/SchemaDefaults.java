/*
 * Builds a fixed default FormatTable from constant data: an empty adjust-value list, seven named
 * format rules, four geometry paths, three segment lists and two rectangles, with one constructor
 * argument passed as null. Nothing is read from input, and every call returns a newly constructed
 * table.
 */
package com.belvovio.parser.internal.drawing5;

class SchemaDefaults {
    /**
     * The arrays are also created inside each call, so two returned tables are not built from the
     * same arrays.
     */
    public static FormatTable createDefaultSchema() {
        // The constructor takes, in order, the adjust values, the rules, the paths, the null
        // entry, the segment lists and then the two rectangles. The rules are named by their first
        // argument, and 3cd4, cd2 and cd4 share one long constant, differing only in their integer
        // pair.
        FormatTable defaultSchema = new FormatTable(new AdjustValueEntry[0],
                new FormatRule[]{
                    new FormatRule("ir", (byte) 0, -27273042329602L, 3, 4, false),
                    new FormatRule("ib", (byte) 0, -27273042329603L, 3, 4, false),
                    new FormatRule("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                    new FormatRule("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                    new FormatRule("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                    new FormatRule("wd4", (byte) 0, -27273042329602L, 1, 4, true),
                    new FormatRule("hd4", (byte) 0, -27273042329603L, 1, 4, true)
                },
                new GeometryPath[]{
                    new GeometryPath(
                        -27273042329606L, -27273042329609L,
                        -27273042329614L),
                    new GeometryPath(
                        -27273042329608L, -27273042329607L,
                        -27273042329615L),
                    new GeometryPath(
                        -27273042329606L, -27273042329611L,
                        -27273042329616L),
                    new GeometryPath(
                        -27273042329610L, -27273042329607L,
                        0)
                },
                null,
                new GeometryPathSegments[]{
                    new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0}, new long[]{0, 1, 1, 0, 2, 1, 1, 2}, 2, 2,
                        (byte) 1, false, false),
                    new GeometryPathSegments(new byte[]{1, 2}, new long[]{0, 1, 2, 1}, 2, 2, (byte) 0, true, false),
                    new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0}, new long[]{0, 1, 1, 0, 2, 1, 1, 2}, 2, 2,
                        (byte) 0, true, true)
                },
                new GeometryRect(
                    -27273042329617L, -27273042329618L),
                new GeometryRect(
                    -27273042329612L, -27273042329613L)
            );
        return defaultSchema;
    }
}
