/*
 * Builds a fixed FormatTable from constant data and returns a new table on each call. The data has
 * three adjust values named adj1 to adj3, each 50000, fourteen named rules, three entries and one
 * geometry path. Everything is passed to the FormatTable constructor together with two
 * GeometryRect values, and the fourth argument is null.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeDefaults {
    /**
     * Each call allocates fresh arrays, so callers may change the returned table without affecting
     * later calls.
     */
    public static FormatTable createDefaults() {
        AdjustValueEntry[] avEntries = new AdjustValueEntry[3];
        avEntries[0] = new AdjustValueEntry("adj1", 50000L);
        avEntries[1] = new AdjustValueEntry("adj2", 50000L);
        avEntries[2] = new AdjustValueEntry("adj3", 50000L);

        // The rules are stored in the order built here, with x names before y names rather than in
        // numeric order; the names are their only labels in this code.
        FormatRule[] fmRules = new FormatRule[14];
        fmRules[0] = new FormatRule("x3", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false);
        fmRules[1] = new FormatRule("x6", (byte) 0, -27273042329602L, 27273042316903L, 100000L, false);
        fmRules[2] = new FormatRule("x1", (byte) 2, -27273042329612L, -27273042329613L, 2L, false);
        fmRules[3] = new FormatRule("x2", (byte) 2, -27273042329608L, -27273042329612L, 2L, false);
        fmRules[4] = new FormatRule("x4", (byte) 2, -27273042329612L, -27273042329614L, 2L, false);
        fmRules[5] = new FormatRule("x5", (byte) 2, -27273042329613L, -27273042329614L, 2L, false);
        fmRules[6] = new FormatRule("x7", (byte) 2, -27273042329613L, -27273042329610L, 2L, false);
        fmRules[7] = new FormatRule("y4", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false);
        fmRules[8] = new FormatRule("y1", (byte) 2, -27273042329609L, -27273042329619L, 2L, false);
        fmRules[9] = new FormatRule("y2", (byte) 2, -27273042329609L, -27273042329620L, 2L, false);
        fmRules[10] = new FormatRule("y3", (byte) 2, -27273042329620L, -27273042329619L, 2L, false);
        fmRules[11] = new FormatRule("y5", (byte) 2, -27273042329611L, -27273042329619L, 2L, false);
        fmRules[12] = new FormatRule("y6", (byte) 2, -27273042329623L, -27273042329619L, 2L, false);
        fmRules[13] = new FormatRule("y7", (byte) 2, -27273042329623L, -27273042329611L, 2L, false);

        FormatEntry[] fmEntries = new FormatEntry[3];
        // The three entries share one argument layout: a flag, six long values, and a closing pair
        // of long values.
        fmEntries[0] = new FormatEntry(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329620L);
        fmEntries[1] = new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329619L);
        fmEntries[2] = new FormatEntry(false, 27273042316903L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329623L);

        GeometryPathSegments[] pathSegments = new GeometryPathSegments[1];
        // The path takes a command array of five bytes and a coordinate array of 26 longs, written
        // here as 13 pairs, followed by two zero longs, a zero byte and two true flags.
        pathSegments[0] = new GeometryPathSegments(
                new byte[] { 1, 5, 5, 5, 5 },
                new long[] {
                -27273042329608L, -27273042329609L,
                -27273042329615L, -27273042329609L,
                -27273042329612L, -27273042329621L,
                -27273042329612L, -27273042329620L,
                -27273042329612L, -27273042329622L,
                -27273042329616L, -27273042329619L,
                -27273042329614L, -27273042329619L,
                -27273042329617L, -27273042329619L,
                -27273042329613L, -27273042329624L,
                -27273042329613L, -27273042329623L,
                -27273042329613L, -27273042329625L,
                -27273042329618L, -27273042329611L,
                -27273042329610L, -27273042329611L},
                0L, 0L, (byte) 0, true, true);

        // The two GeometryRect arguments are each built from a pair of constant long values.
        return new FormatTable(avEntries, fmRules, null, fmEntries, pathSegments,
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
