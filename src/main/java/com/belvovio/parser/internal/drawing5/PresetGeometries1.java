/*
 * Builds the fixed data for one preset geometry as a FormatTable. It passes these to a single
 * FormatTable constructor: three named adjust values with defaults (adj1 25000, adj2 50000, adj3
 * 25000), 46 named FormatRule entries, five GeometryPath entries, three FormatEntry records, three
 * GeometryPathSegments lists and two GeometryRect values. Every value is a literal and nothing is
 * read from input or from other state. Each call builds a new table and new arrays.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no fields and one static method, so separate calls share no state through this class. Each
 * FormatRule holds a name, a byte code, three long operands and a boolean. The boolean is false
 * for the first 42 rules and true only for the last four: wd2, cd4, 3cd4 and cd2. The rules follow
 * no alphabetical order, and a2 comes before a1. Because the arrays are passed by position,
 * reordering any array changes what FormatTable receives.
 */
class PresetGeometries1 {
    // <summary>
    // Creates a new instance of the <see cref="FormatTable"/> for this preset geometry
    // </summary>
    public static FormatTable createPresetGeometry() {
        // The arguments are passed by position: adjust values, rules, paths, format entries, path
        // segments, then two rects. The positive constants ending in 01, 02 and 03 appear only in
        // rules a1, a2, a3 and ah and in the FormatEntry array. The first two entries fill
        // operands two to four and leave five to seven at Long.MAX_VALUE, and the third entry does
        // the reverse. The last twelve operands of the third segment list repeat the whole operand
        // list of the second, which ends in -5400000. An edit to one list does not change the
        // other.
        return new FormatTable(
                new AdjustValueEntry[]{new AdjustValueEntry("adj1", 25000L), new AdjustValueEntry("adj2", 50000L), new AdjustValueEntry("adj3", 25000L)},
                new FormatRule[]{new FormatRule("maxAdj2", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
                        new FormatRule("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new FormatRule("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new FormatRule("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new FormatRule("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new FormatRule("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false),
                        new FormatRule("wR", (byte) 1, -27273042329654L, 0L, -27273042329617L, false),
                        new FormatRule("q7", (byte) 0, -27273042329618L, 2L, 1L, false),
                        new FormatRule("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false),
                        new FormatRule("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false),
                        new FormatRule("q10", (byte) 1, -27273042329620L, 0L, -27273042329621L, false),
                        new FormatRule("q11", (byte) 14, -27273042329622L, 0L, 0L, false),
                        new FormatRule("idy", (byte) 0, -27273042329623L, -27273042329603L, -27273042329619L, false),
                        new FormatRule("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false),
                        new FormatRule("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false),
                        new FormatRule("ah", (byte) 0, -27273042329604L, 27273042316903L, 100000L, false),
                        new FormatRule("x3", (byte) 1, -27273042329618L, -27273042329615L, 0L, false),
                        new FormatRule("q2", (byte) 0, -27273042329603L, -27273042329603L, 1L, false),
                        new FormatRule("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false),
                        new FormatRule("q4", (byte) 1, -27273042329629L, 0L, -27273042329630L, false),
                        new FormatRule("q5", (byte) 14, -27273042329631L, 0L, 0L, false),
                        new FormatRule("dx", (byte) 0, -27273042329632L, -27273042329618L, -27273042329603L, false),
                        new FormatRule("x5", (byte) 1, -27273042329618L, -27273042329633L, 0L, false),
                        new FormatRule("x7", (byte) 1, -27273042329628L, -27273042329633L, 0L, false),
                        new FormatRule("q6", (byte) 1, -27273042329616L, 0L, -27273042329615L, false),
                        new FormatRule("dh", (byte) 0, -27273042329636L, 1L, 2L, false),
                        new FormatRule("x4", (byte) 1, -27273042329634L, 0L, -27273042329637L, false),
                        new FormatRule("x8", (byte) 1, -27273042329635L, -27273042329637L, 0L, false),
                        new FormatRule("aw2", (byte) 0, -27273042329616L, 1L, 2L, false),
                        new FormatRule("x6", (byte) 1, -27273042329610L, 0L, -27273042329640L, false),
                        new FormatRule("y1", (byte) 1, -27273042329609L, -27273042329627L, 0L, false),
                        new FormatRule("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0L, false),
                        new FormatRule("mswAng", (byte) 1, 0L, 0L, -27273042329643L, false),
                        new FormatRule("iy", (byte) 1, -27273042329609L, -27273042329624L, 0L, false),
                        new FormatRule("ix", (byte) 2, -27273042329618L, -27273042329628L, 2L, false),
                        new FormatRule("q12", (byte) 0, -27273042329615L, 1L, 2L, false),
                        new FormatRule("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0L, false),
                        new FormatRule("swAng2", (byte) 1, -27273042329648L, 0L, -27273042329643L, false),
                        new FormatRule("mswAng2", (byte) 1, 0L, 0L, -27273042329649L, false),
                        new FormatRule("stAng3", (byte) 1, -27273042329655L, 0L, -27273042329643L, false),
                        new FormatRule("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0L, false),
                        new FormatRule("stAng2", (byte) 1, -27273042329655L, 0L, -27273042329648L, false),
                        new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)},
                new GeometryPath[]{new GeometryPath(-27273042329641L, -27273042329609L, -27273042329656L),
                        new GeometryPath(-27273042329638L, -27273042329642L, -27273042329656L),
                        new GeometryPath(-27273042329647L, -27273042329609L, -27273042329656L),
                        new GeometryPath(-27273042329646L, -27273042329611L, -27273042329655L),
                        new GeometryPath(-27273042329639L, -27273042329642L, 0L)},
                new FormatEntry[]{new FormatEntry(false, 27273042316901L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329635L, -27273042329642L),
                        new FormatEntry(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329638L, -27273042329609L),
                        new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L, -27273042329625L, -27273042329610L, -27273042329642L)
                },
                new GeometryPathSegments[]{new GeometryPathSegments(new byte[]{1, 2, 2, 3, 3, 2, 0},
                        new long[]{-27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L, -27273042329635L,
                                -27273042329642L, -27273042329618L, -27273042329603L, -27273042329651L, -27273042329652L,
                                -27273042329618L, -27273042329603L, -27273042329653L, -27273042329649L, -27273042329638L,
                                -27273042329642L}, 0L, 0L, (byte) 1, false, false),
                        new GeometryPathSegments(new byte[]{1, 3, 2, 3, 0},
                                new long[]{-27273042329618L, -27273042329611L, -27273042329618L, -27273042329603L, -27273042329655L,
                                        -27273042329655L, -27273042329615L, -27273042329609L, -27273042329618L, -27273042329603L,
                                        -27273042329657L, -5400000L}, 0L, 0L, (byte) 5, false, false),
                        new GeometryPathSegments(new byte[]{1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3},
                                new long[]{-27273042329646L, -27273042329645L, -27273042329618L, -27273042329603L, -27273042329653L,
                                        -27273042329649L, -27273042329638L, -27273042329642L, -27273042329641L, -27273042329609L,
                                        -27273042329639L, -27273042329642L, -27273042329635L, -27273042329642L, -27273042329618L,
                                        -27273042329603L, -27273042329651L, -27273042329643L, -27273042329618L, -27273042329611L,
                                        -27273042329618L, -27273042329603L, -27273042329655L, -27273042329655L, -27273042329615L,
                                        -27273042329609L, -27273042329618L, -27273042329603L, -27273042329657L, -5400000L}, 0L, 0L, (byte) 0, true, false)},
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329611L)
        );
    }
}
