/*
 * Builds one preset shape geometry as a FormatTable from constant data: a single adjust value, a
 * list of named formulas, path points, one adjust entry, one list of path segments and two
 * rectangles.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; each call to createPresetShapeTableSecondary constructs a new FormatTable from
 * literal arrays.
 */
class PresetShapeTableSecondary {
    /**
     * @return the preset shape geometry table
     */
    public static FormatTable createPresetShapeTableSecondary() {
        // Arguments go in the order the FormatTable constructor takes them: adjust values,
        // formulas, points, entries, segments, then two rectangles. The adjust value "adj"
        // defaults to 16667. Formula "a" and the single FormatEntry share the constant
        // 27273042316901 and the value 50000, so an edit to one should be checked against the
        // other. Only the formulas named 3cd4, cd2 and cd4 pass true as their last argument. The
        // one segment list holds nine command bytes and twenty-four long arguments.
        return new FormatTable(
                new AdjustValueEntry[] {
                        new AdjustValueEntry("adj", 16667L)
                                },
                new FormatRule[] {
                        new FormatRule("a", (byte)11, 0L, 27273042316901L, 50000L, false),
                        new FormatRule("x1", (byte)0, -27273042329604L, -27273042329612L, 100000L, false),
                        new FormatRule("x2", (byte)1, -27273042329610L, 0L, -27273042329613L, false),
                        new FormatRule("y2", (byte)1, -27273042329611L, 0L, -27273042329613L, false),
                        new FormatRule("il", (byte)0, -27273042329613L, 29289L, 100000L, false),
                        new FormatRule("ir", (byte)1, -27273042329610L, 0L, -27273042329616L, false),
                        new FormatRule("ib", (byte)1, -27273042329611L, 0L, -27273042329616L, false),
                        new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
                        new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
                                },
                new GeometryPath[] {
                        new GeometryPath(-27273042329606L, -27273042329609L, -27273042329619L),
                        new GeometryPath(-27273042329608L, -27273042329607L, -27273042329620L),
                        new GeometryPath(-27273042329606L, -27273042329611L, -27273042329621L),
                        new GeometryPath(-27273042329610L, -27273042329607L, 0L)
                                },
                new FormatEntry[] {
                        new FormatEntry(false, 27273042316901L, 0L, 50000L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, -27273042329613L, -27273042329609L)
                                },
                new GeometryPathSegments[] {
                        new GeometryPathSegments(new byte[] { 1, 3, 2, 3, 2, 3, 2, 3, 0 }, new long[] { -27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329620L, -27273042329621L, -27273042329614L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329619L, -27273042329621L, -27273042329610L, -27273042329615L, -27273042329613L, -27273042329613L, 0L, -27273042329621L, -27273042329613L, -27273042329611L, -27273042329613L, -27273042329613L, -27273042329621L, -27273042329621L }, 0L, 0L, (byte)1, true, true)
                                },
                new GeometryRect(-27273042329616L, -27273042329616L),
                new GeometryRect(-27273042329617L, -27273042329618L));
    }

}
