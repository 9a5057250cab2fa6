/*
 * Builds one FormatTable entirely from literal arrays. These are a single adjust value, 23 named
 * format rules, 8 geometry paths, one format entry, one path segment set and two rectangles. The
 * same large negative literals recur across the rule, path, entry, segment and rectangle arrays.
 * Editing one occurrence therefore makes it differ from its other uses unless every use is changed
 * together.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; create is the only member.
 */
class DefaultFormatTables {
    /**
     * Each call allocates a new table and new arrays, so callers can change the result without
     * affecting other callers.
     */
    public static FormatTable create() {
        // The FormatTable constructor takes its arguments by position: adjust values, rules,
        // paths, entries, segments, then two rectangles. Reordering the arrays changes their
        // meaning. Only the last five rules pass true as their final flag. The segment set pairs a
        // 7-entry byte array with 22 longs laid out two per line.
        return new FormatTable(new AdjustValueEntry[] {
                new AdjustValueEntry("adj", 100000L)
        }, new FormatRule[] {
                new FormatRule("a", (byte) 11, 0L, 27273042316901L, 200000L, false),
                new FormatRule("r2", (byte) 14, 2L, 0L, 0L, false),
                new FormatRule("tw", (byte) 0, -27273042329630L, -27273042329613L, 1L, false),
                new FormatRule("th", (byte) 0, -27273042329631L, -27273042329613L, 1L, false),
                new FormatRule("sw", (byte) 0, -27273042329614L, -27273042329612L, 100000L, false),
                new FormatRule("sh", (byte) 0, -27273042329615L, -27273042329612L, 100000L, false),
                new FormatRule("dx1", (byte) 7, -27273042329616L, 2700000L, 0L, false),
                new FormatRule("dy1", (byte) 13, -27273042329617L, 2700000L, 0L, false),
                new FormatRule("x1", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
                new FormatRule("y1", (byte) 1, -27273042329607L, 0L, -27273042329619L, false),
                new FormatRule("x2", (byte) 2, -27273042329606L, -27273042329620L, 2L, false),
                new FormatRule("y2", (byte) 2, -27273042329607L, -27273042329621L, 2L, false),
                new FormatRule("idx", (byte) 7, -27273042329630L, 2700000L, 0L, false),
                new FormatRule("idy", (byte) 13, -27273042329631L, 2700000L, 0L, false),
                new FormatRule("il", (byte) 1, -27273042329606L, 0L, -27273042329624L, false),
                new FormatRule("ir", (byte) 1, -27273042329606L, -27273042329624L, 0L, false),
                new FormatRule("it", (byte) 1, -27273042329607L, 0L, -27273042329625L, false),
                new FormatRule("ib", (byte) 1, -27273042329607L, -27273042329625L, 0L, false),
                new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        }, new GeometryPath[] {
                new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                new GeometryPath(-27273042329627L, -27273042329629L, -27273042329632L),
                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329632L),
                new GeometryPath(-27273042329626L, -27273042329629L, -27273042329632L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329633L),
                new GeometryPath(-27273042329626L, -27273042329628L, -27273042329634L),
                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329634L),
                new GeometryPath(-27273042329620L, -27273042329621L, -27273042329634L),
        }, new FormatEntry[] {
                new FormatEntry(false, 27273042316901L, 0L, 200000L, Long.MAX_VALUE, Long.MAX_VALUE,
                        Long.MAX_VALUE, -27273042329620L, -27273042329609L)
        }, new GeometryPathSegments[] {
                new GeometryPathSegments(new byte[] {1, 3, 4, 4, 3, 3, 0},
                        new long[] {
                                -27273042329608L, -27273042329607L,
                                -27273042329630L, -27273042329631L,
                                -27273042329633L, -27273042329632L,
                                -27273042329622L, -27273042329609L,
                                -27273042329620L, -27273042329621L,
                                -27273042329610L, -27273042329623L,
                                -27273042329610L, -27273042329607L,
                                -27273042329630L, -27273042329631L,
                                0L, -27273042329632L,
                                -27273042329630L, -27273042329631L,
                                -27273042329632L, -27273042329632L
                        }, 0L,
                        0L,
                        (byte) 1, true,
                        true)
        }, new GeometryRect(-27273042329626L, -27273042329628L), new GeometryRect(-27273042329627L, -27273042329629L));
    }
}
