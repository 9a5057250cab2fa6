/*
 * Builds a new FormatTable on each call for another fixed shape geometry, in the same part order
 * as ConnectorGeometryPresets, with three adjust values defaulting to 25000, 50000 and 25000.
 * Every number is a literal passed through unchanged, and many negative literals recur across
 * rules, paths, format entries, segment lists and the two GeometryRect values, so an edit to one
 * occurrence must be made to all of them to keep those parts sharing it. Both rectangles reuse
 * literals that also appear among the paths, entries or segments.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * a1, a2 and a3 are the only rules with operation byte 11, and each is repeated by one
 * FormatEntry: the first entry holds a1's positive operand 27273042316901, then 0, then a1's
 * negative third operand, the second does the same for a2, and the third for a3. The first two put
 * these values in the second triple and fill the first with Long.MAX_VALUE; the third does the
 * reverse. The three positive operands, ending in 901, 902 and 903, match the count of adjust
 * values. a2 is listed before a1, after maxAdj2.
 */
class ElbowConnectorGeometryPresets {
    /**
     * The rule list ends with five rules flagged true, hd2, cd2, cd3, cd4 and 3cd4, whose first
     * operands match those of hd2 and the cd rules in ConnectorGeometryPresets and whose other
     * operands are 1 and 2, 1 and 3, 1 and 4, or 3 and 4; every other rule is flagged false.
     * Several rules take one input twice, as q8, q9, q2 and q3 with operation byte 0 and third
     * operand 1, and q11 and q5 are the only rules with operation byte 14, each with zeros as
     * their last two operands.
     */
    public static FormatTable create() {
        // The three segment lists are built with byte 1 and flags false, false; byte 5 and false,
        // false; and byte 0 with true, false. In each, the operand count agrees with two values
        // per 1 or 2 command and four per 3: the first list's commands 1, 2, 2, 3, 3, 2 take
        // 2+2+2+4+4+2 = 16. The third list begins with the second list's twelve operands, adds 2,
        // 3 and 2 commands with eight more, and ends with the first list's first ten.
        return new FormatTable(
                new AdjustValueEntry[]{
                        new AdjustValueEntry("adj1", 25000L),
                        new AdjustValueEntry("adj2", 50000L),
                        new AdjustValueEntry("adj3", 25000L)
                },
                new FormatRule[]{
                        new FormatRule("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                        new FormatRule("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new FormatRule("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                        new FormatRule("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new FormatRule("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new FormatRule("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false),
                        new FormatRule("hR", (byte) 1, -27273042329652L, 0L, -27273042329617L, false),
                        new FormatRule("q7", (byte) 0, -27273042329618L, 2L, 1L, false),
                        new FormatRule("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false),
                        new FormatRule("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false),
                        new FormatRule("q10", (byte) 1, -27273042329620L, 0L, -27273042329621L, false),
                        new FormatRule("q11", (byte) 14, -27273042329622L, 0L, 0L, false),
                        new FormatRule("idx", (byte) 0, -27273042329623L, -27273042329602L, -27273042329619L, false),
                        new FormatRule("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false),
                        new FormatRule("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false),
                        new FormatRule("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000L, false),
                        new FormatRule("y3", (byte) 1, -27273042329618L, -27273042329615L, 0L, false),
                        new FormatRule("q2", (byte) 0, -27273042329602L, -27273042329602L, 1L, false),
                        new FormatRule("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false),
                        new FormatRule("q4", (byte) 1, -27273042329629L, 0L, -27273042329630L, false),
                        new FormatRule("q5", (byte) 14, -27273042329631L, 0L, 0L, false),
                        new FormatRule("dy", (byte) 0, -27273042329632L, -27273042329618L, -27273042329602L, false),
                        new FormatRule("y5", (byte) 1, -27273042329618L, -27273042329633L, 0L, false),
                        new FormatRule("y7", (byte) 1, -27273042329628L, -27273042329633L, 0L, false),
                        new FormatRule("q6", (byte) 1, -27273042329616L, 0L, -27273042329615L, false),
                        new FormatRule("dh", (byte) 0, -27273042329636L, 1L, 2L, false),
                        new FormatRule("y4", (byte) 1, -27273042329634L, 0L, -27273042329637L, false),
                        new FormatRule("y8", (byte) 1, -27273042329635L, -27273042329637L, 0L, false),
                        new FormatRule("aw2", (byte) 0, -27273042329616L, 1L, 2L, false),
                        new FormatRule("y6", (byte) 1, -27273042329611L, 0L, -27273042329640L, false),
                        new FormatRule("x1", (byte) 1, -27273042329608L, -27273042329627L, 0L, false),
                        new FormatRule("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0L, false),
                        new FormatRule("mswAng", (byte) 1, 0L, 0L, -27273042329643L, false),
                        new FormatRule("ix", (byte) 1, -27273042329608L, -27273042329624L, 0L, false),
                        new FormatRule("iy", (byte) 2, -27273042329618L, -27273042329628L, 2L, false),
                        new FormatRule("q12", (byte) 0, -27273042329615L, 1L, 2L, false),
                        new FormatRule("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0L, false),
                        new FormatRule("swAng2", (byte) 1, -27273042329648L, 0L, -27273042329643L, false),
                        new FormatRule("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0L, false),
                        new FormatRule("stAng3", (byte) 1, 0L, 0L, -27273042329648L, false),
                        new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("cd3", (byte) 0, -27273042329601L, 1L, 3L, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GeometryPath[]{
                        new GeometryPath(-27273042329608L, -27273042329647L, -27273042329653L),
                        new GeometryPath(-27273042329642L, -27273042329638L, -27273042329653L),
                        new GeometryPath(-27273042329608L, -27273042329641L, -27273042329654L),
                        new GeometryPath(-27273042329642L, -27273042329639L, -27273042329655L),
                        new GeometryPath(-27273042329610L, -27273042329646L, 0L)
                },
                new FormatEntry[]{
                        new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329613L, -27273042329642L, -27273042329634L),
                        new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329610L, -27273042329638L),
                        new FormatEntry(false, 27273042316903L, 0L, -27273042329625L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329642L, -27273042329611L)
                },
                new GeometryPathSegments[]{
                        new GeometryPathSegments(
                                new byte[]{1, 2, 2, 3, 3, 2, 0},
                                new long[]{-27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L, -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L, -27273042329643L, -27273042329649L, -27273042329602L, -27273042329618L, -27273042329651L, -27273042329650L, -27273042329642L, -27273042329639L},
                                0L,
                                0L,
                                (byte) 1,
                                false,
                                false),
                        new GeometryPathSegments(
                                new byte[]{1, 3, 2, 3, 0},
                                new long[]{-27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0L, -5400000L, -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329655L},
                                0L,
                                0L,
                                (byte) 5,
                                false,
                                false),
                        new GeometryPathSegments(
                                new byte[]{1, 3, 2, 3, 2, 3, 2, 2, 2, 2, 3},
                                new long[]{-27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0L, -5400000L, -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329655L, -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L, 0L, -27273042329643L, -27273042329642L, -27273042329639L, -27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L, -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L, -27273042329643L, -27273042329649L},
                                0L,
                                0L,
                                (byte) 0,
                                true,
                                false)
                },
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
