/*
 * Builds a fixed FormatTable from literal data and passes it straight to the FormatTable
 * constructor. The data is named adjust values with defaults, named formula rules, geometry paths,
 * format entries, path segment lists and two geometry rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class PresetTableFactory {

    /**
     * Each call allocates a new table and new arrays, so a caller that changes the result does not
     * affect later calls.
     */
    public static FormatTable buildPresets() {
        // The three adjust values adj1, adj2 and adj3 default to 25000, 50000 and 12500. The rules
        // are built in the order listed, and the last four (wd8, 3cd4, cd2 and cd4) are the only
        // ones passing true as the final argument. The first and third format entries pass
        // Long.MAX_VALUE in their second to fourth slots, the second entry in its fifth to
        // seventh. The third segment list repeats the first list's codes and coordinates and then
        // appends eight more codes. It alone passes true as the next-to-last argument.
        return new FormatTable(
                new AdjustValueEntry[]{new AdjustValueEntry("adj1", (long) 25000), new AdjustValueEntry("adj2", (long) 50000), new AdjustValueEntry("adj3", (long) 12500)},
                new FormatRule[]{
                        new FormatRule("a1", (byte) 11, (long) 0, (long) 27273042316901L, (long) 100000, false),
                        new FormatRule("a2", (byte) 11, (long) 25000, (long) 27273042316902L, (long) 75000, false),
                        new FormatRule("q10", (byte) 1, (long) 100000, (long) 0, (long) -27273042329612L, false),
                        new FormatRule("q11", (byte) 0, (long) -27273042329614L, (long) 1, (long) 2, false),
                        new FormatRule("q12", (byte) 1, (long) -27273042329612L, (long) 0, (long) -27273042329615L, false),
                        new FormatRule("minAdj3", (byte) 8, (long) 0, (long) -27273042329616L, (long) 0, false),
                        new FormatRule("a3", (byte) 11, (long) -27273042329617L, (long) 27273042316903L, (long) -27273042329612L, false),
                        new FormatRule("dx2", (byte) 0, (long) -27273042329602L, (long) -27273042329613L, (long) 200000, false),
                        new FormatRule("x2", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329619L, false),
                        new FormatRule("x3", (byte) 1, (long) -27273042329620L, (long) -27273042329655L, (long) 0, false),
                        new FormatRule("x4", (byte) 1, (long) -27273042329610L, (long) 0, (long) -27273042329621L, false),
                        new FormatRule("x5", (byte) 1, (long) -27273042329610L, (long) 0, (long) -27273042329620L, false),
                        new FormatRule("x6", (byte) 1, (long) -27273042329610L, (long) 0, (long) -27273042329655L, false),
                        new FormatRule("dy1", (byte) 0, (long) -27273042329603L, (long) -27273042329618L, (long) 100000, false),
                        new FormatRule("f1", (byte) 0, (long) 4, (long) -27273042329625L, (long) -27273042329602L, false),
                        new FormatRule("q1", (byte) 0, (long) -27273042329621L, (long) -27273042329621L, (long) -27273042329602L, false),
                        new FormatRule("q2", (byte) 1, (long) -27273042329621L, (long) 0, (long) -27273042329627L, false),
                        new FormatRule("y1", (byte) 0, (long) -27273042329626L, (long) -27273042329628L, (long) 1, false),
                        new FormatRule("cx1", (byte) 0, (long) -27273042329621L, (long) 1, (long) 2, false),
                        new FormatRule("cy1", (byte) 0, (long) -27273042329626L, (long) -27273042329630L, (long) 1, false),
                        new FormatRule("cx2", (byte) 1, (long) -27273042329610L, (long) 0, (long) -27273042329630L, false),
                        new FormatRule("q1dup0", (byte) 0, (long) -27273042329603L, (long) -27273042329612L, (long) 100000, false),
                        new FormatRule("dy3", (byte) 1, (long) -27273042329633L, (long) 0, (long) -27273042329625L, false),
                        new FormatRule("q3", (byte) 0, (long) -27273042329620L, (long) -27273042329620L, (long) -27273042329602L, false),
                        new FormatRule("q4", (byte) 1, (long) -27273042329620L, (long) 0, (long) -27273042329635L, false),
                        new FormatRule("q5", (byte) 0, (long) -27273042329626L, (long) -27273042329636L, (long) 1, false),
                        new FormatRule("y3", (byte) 1, (long) -27273042329637L, (long) -27273042329634L, (long) 0, false),
                        new FormatRule("q6", (byte) 1, (long) -27273042329625L, (long) -27273042329634L, (long) -27273042329638L, false),
                        new FormatRule("q7", (byte) 1, (long) -27273042329639L, (long) -27273042329625L, (long) 0, false),
                        new FormatRule("cy3", (byte) 1, (long) -27273042329640L, (long) -27273042329634L, (long) 0, false),
                        new FormatRule("rh", (byte) 1, (long) -27273042329611L, (long) 0, (long) -27273042329633L, false),
                        new FormatRule("q8", (byte) 0, (long) -27273042329625L, (long) 14, (long) 16, false),
                        new FormatRule("y2", (byte) 2, (long) -27273042329643L, (long) -27273042329642L, (long) 2, false),
                        new FormatRule("y5", (byte) 1, (long) -27273042329637L, (long) -27273042329642L, (long) 0, false),
                        new FormatRule("y6", (byte) 1, (long) -27273042329638L, (long) -27273042329642L, (long) 0, false),
                        new FormatRule("cx4", (byte) 0, (long) -27273042329620L, (long) 1, (long) 2, false),
                        new FormatRule("q9", (byte) 0, (long) -27273042329626L, (long) -27273042329647L, (long) 1, false),
                        new FormatRule("cy4", (byte) 1, (long) -27273042329648L, (long) -27273042329642L, (long) 0, false),
                        new FormatRule("cx5", (byte) 1, (long) -27273042329610L, (long) 0, (long) -27273042329647L, false),
                        new FormatRule("cy6", (byte) 1, (long) -27273042329641L, (long) -27273042329642L, (long) 0, false),
                        new FormatRule("y7", (byte) 1, (long) -27273042329629L, (long) -27273042329634L, (long) 0, false),
                        new FormatRule("cy7", (byte) 1, (long) -27273042329633L, (long) -27273042329633L, (long) -27273042329652L, false),
                        new FormatRule("y8", (byte) 1, (long) -27273042329611L, (long) 0, (long) -27273042329625L, false),
                        new FormatRule("wd8", (byte) 0, (long) -27273042329602L, (long) 1, (long) 8, true),
                        new FormatRule("3cd4", (byte) 0, (long) -27273042329601L, (long) 3, (long) 4, true),
                        new FormatRule("cd2", (byte) 0, (long) -27273042329601L, (long) 1, (long) 2, true),
                        new FormatRule("cd4", (byte) 0, (long) -27273042329601L, (long) 1, (long) 4, true)
                },
                new GeometryPath[]{new GeometryPath((long) -27273042329606L, (long) -27273042329633L, (long) -27273042329656L), new GeometryPath((long) -27273042329655L, (long) -27273042329644L, (long) -27273042329657L), new GeometryPath((long) -27273042329606L, (long) -27273042329611L, (long) -27273042329658L), new GeometryPath((long) -27273042329624L, (long) -27273042329644L, (long) 0)},
                new FormatEntry[]{
                        new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, (long) 27273042316901L, (long) 0, (long) 100000, (long) -27273042329606L, (long) -27273042329633L),
                        new FormatEntry(false, (long) 27273042316902L, (long) 25000, (long) 75000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, (long) -27273042329620L, (long) -27273042329611L),
                        new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, (long) 27273042316903L, (long) -27273042329617L, (long) -27273042329612L, (long) -27273042329608L, (long) -27273042329654L)
                },
                new GeometryPathSegments[]{
                        new GeometryPathSegments(new byte[]{1, 4, 2, 4, 2, 4, 2, 2, 4, 2, 4, 2, 4, 2, 0},
                                new long[]{(long) -27273042329608L, (long) -27273042329609L, (long) -27273042329630L, (long) -27273042329631L, (long) -27273042329621L, (long) -27273042329629L, (long) -27273042329620L, (long) -27273042329638L, (long) -27273042329606L, (long) -27273042329641L, (long) -27273042329623L, (long) -27273042329638L, (long) -27273042329622L, (long) -27273042329629L, (long) -27273042329632L, (long) -27273042329631L, (long) -27273042329610L, (long) -27273042329609L, (long) -27273042329624L, (long) -27273042329644L, (long) -27273042329610L, (long) -27273042329642L, (long) -27273042329650L, (long) -27273042329649L, (long) -27273042329623L, (long) -27273042329645L, (long) -27273042329623L, (long) -27273042329646L, (long) -27273042329606L, (long) -27273042329651L, (long) -27273042329620L, (long) -27273042329646L, (long) -27273042329620L, (long) -27273042329645L, (long) -27273042329647L, (long) -27273042329649L, (long) -27273042329608L, (long) -27273042329642L, (long) -27273042329655L, (long) -27273042329644L},
                                0,
                                0,
                                (byte) 1,
                                false,
                                false),
                        new GeometryPathSegments(new byte[]{1, 2, 2, 4, 2, 2, 4, 0},
                                new long[]{(long) -27273042329621L, (long) -27273042329652L, (long) -27273042329621L, (long) -27273042329629L, (long) -27273042329620L, (long) -27273042329638L, (long) -27273042329606L, (long) -27273042329641L, (long) -27273042329623L, (long) -27273042329638L, (long) -27273042329622L, (long) -27273042329629L, (long) -27273042329622L, (long) -27273042329652L, (long) -27273042329606L, (long) -27273042329653L, (long) -27273042329621L, (long) -27273042329652L},
                                0,
                                0,
                                (byte) 5,
                                false,
                                false),
                        new GeometryPathSegments(
                                new byte[]{1, 4, 2, 4, 2, 4, 2, 2, 4, 2, 4, 2, 4, 2, 0, 1, 2, 1, 2, 1, 2, 1, 2},
                                new long[]{(long) -27273042329608L, (long) -27273042329609L, (long) -27273042329630L, (long) -27273042329631L, (long) -27273042329621L, (long) -27273042329629L, (long) -27273042329620L, (long) -27273042329638L, (long) -27273042329606L, (long) -27273042329641L, (long) -27273042329623L, (long) -27273042329638L, (long) -27273042329622L, (long) -27273042329629L, (long) -27273042329632L, (long) -27273042329631L, (long) -27273042329610L, (long) -27273042329609L, (long) -27273042329624L, (long) -27273042329644L, (long) -27273042329610L, (long) -27273042329642L, (long) -27273042329650L, (long) -27273042329649L, (long) -27273042329623L, (long) -27273042329645L, (long) -27273042329623L, (long) -27273042329646L, (long) -27273042329606L, (long) -27273042329651L, (long) -27273042329620L, (long) -27273042329646L, (long) -27273042329620L, (long) -27273042329645L, (long) -27273042329647L, (long) -27273042329649L, (long) -27273042329608L, (long) -27273042329642L, (long) -27273042329655L, (long) -27273042329644L, (long) -27273042329620L, (long) -27273042329645L, (long) -27273042329620L, (long) -27273042329638L, (long) -27273042329623L, (long) -27273042329638L, (long) -27273042329623L, (long) -27273042329645L, (long) -27273042329621L, (long) -27273042329629L, (long) -27273042329621L, (long) -27273042329652L, (long) -27273042329622L, (long) -27273042329652L, (long) -27273042329622L, (long) -27273042329629L},
                                0,
                                0,
                                (byte) 0, true, false)},
                new GeometryRect((long) -27273042329620L, (long) -27273042329633L), new GeometryRect((long) -27273042329623L, (long) -27273042329646L));
    }
}
