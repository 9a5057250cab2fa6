/*
 * Builds the constant FormatTable for one preset shape. It holds one adjust value, adj at 50000,
 * thirty-eight named rules, four paths, one format entry, one segment group and two rectangles.
 * Each call to createPreset allocates a new table from literals, so callers never share an
 * instance and nothing outside the method is read.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; the static createPreset method is its only member.
 */
class ShapeAngleGuidePresets {
    /**
     * Rules are passed in the order written. Only the last four, hd2, 3cd4, cd2 and cd4, pass true
     * as the final flag; every other rule passes false. The byte after each rule name takes the
     * values 0, 1, 5, 11 and 14 here. Rule a is the only one using 11, q4 the only one using 14,
     * and stAng1 and enAngp1 the two using 5. The trailing 3cd4, cd2 and cd4 rules have the same
     * arguments as the same-named rules in the other preset builders.
     */
    public static FormatTable createPreset() {
        // The single FormatEntry repeats the 27273042316901L, 0 and 87500L values that rule a is
        // built from, and fills three of its slots with Long.MAX_VALUE. The segment group pairs
        // four command bytes with ten long operands. The last path passes 0 as its third value,
        // where the other three pass long constants. Several long constants recur across rules,
        // paths, segments and rectangles. For example, the first operand of g0 also opens g1, g3,
        // g13 and q1, so a change to one literal may need matching changes elsewhere.
        return new FormatTable(
                new AdjustValueEntry[]
                        {
                                new AdjustValueEntry("adj", 50000L)
                        },
                new FormatRule[]
                        {
                                new FormatRule("a", (byte) 11, 0L, 27273042316901L, 87500L, false),
                                new FormatRule("g0", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                                new FormatRule("g0w", (byte) 0, -27273042329613L, -27273042329602L, -27273042329604L, false),
                                new FormatRule("g1", (byte) 1, -27273042329604L, 0L, -27273042329613L, false),
                                new FormatRule("g2", (byte) 0, -27273042329613L, -27273042329613L, -27273042329615L, false),
                                new FormatRule("g3", (byte) 0, -27273042329604L, -27273042329604L, -27273042329615L, false),
                                new FormatRule("g4", (byte) 0, -27273042329617L, 2L, 1L, false),
                                new FormatRule("g5", (byte) 1, -27273042329618L, 0L, -27273042329616L, false),
                                new FormatRule("g6", (byte) 1, -27273042329619L, 0L, -27273042329613L, false),
                                new FormatRule("g6w", (byte) 0, -27273042329620L, -27273042329602L, -27273042329604L, false),
                                new FormatRule("g7", (byte) 0, -27273042329619L, 1L, 2L, false),
                                new FormatRule("g8", (byte) 1, -27273042329622L, 0L, -27273042329613L, false),
                                new FormatRule("dy1", (byte) 0, -27273042329623L, -27273042329646L, -27273042329604L, false),
                                new FormatRule("g10h", (byte) 1, -27273042329607L, 0L, -27273042329624L, false),
                                new FormatRule("g11h", (byte) 1, -27273042329607L, -27273042329624L, 0L, false),
                                new FormatRule("g12", (byte) 0, -27273042329613L, 9598L, 32768L, false),
                                new FormatRule("g12w", (byte) 0, -27273042329627L, -27273042329602L, -27273042329604L, false),
                                new FormatRule("g13", (byte) 1, -27273042329604L, 0L, -27273042329627L, false),
                                new FormatRule("q1", (byte) 0, -27273042329604L, -27273042329604L, 1L, false),
                                new FormatRule("q2", (byte) 0, -27273042329629L, -27273042329629L, 1L, false),
                                new FormatRule("q3", (byte) 1, -27273042329630L, 0L, -27273042329631L, false),
                                new FormatRule("q4", (byte) 14, -27273042329632L, 0L, 0L, false),
                                new FormatRule("dy4", (byte) 0, -27273042329633L, -27273042329646L, -27273042329604L, false),
                                new FormatRule("g15h", (byte) 1, -27273042329607L, 0L, -27273042329634L, false),
                                new FormatRule("g16h", (byte) 1, -27273042329607L, -27273042329634L, 0L, false),
                                new FormatRule("g17w", (byte) 1, -27273042329621L, 0L, -27273042329614L, false),
                                new FormatRule("g18w", (byte) 0, -27273042329637L, 1L, 2L, false),
                                new FormatRule("dx2p", (byte) 1, -27273042329614L, -27273042329638L, -27273042329602L, false),
                                new FormatRule("dx2", (byte) 0, -27273042329639L, -1L, 1L, false),
                                new FormatRule("dy2", (byte) 0, -27273042329646L, -1L, 1L, false),
                                new FormatRule("stAng1", (byte) 5, -27273042329640L, -27273042329641L, 0L, false),
                                new FormatRule("enAngp1", (byte) 5, -27273042329640L, -27273042329646L, 0L, false),
                                new FormatRule("enAng1", (byte) 1, -27273042329643L, 0L, 21600000L, false),
                                new FormatRule("swAng1", (byte) 1, -27273042329644L, 0L, -27273042329642L, false),
                                new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329610L, -27273042329609L, -27273042329647L),
                                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329648L),
                                new GeometryPath(-27273042329610L, -27273042329611L, -27273042329649L),
                                new GeometryPath(-27273042329614L, -27273042329607L,  0)
                        },
                new FormatEntry[]
                        {
                                new FormatEntry(false, 27273042316901L, 0L, 87500L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329607L)

                        },
                new GeometryPathSegments[]
                        {
                                new GeometryPathSegments(
                                        new byte[]{1, 3, 3, 0},
                                        new long[]{
                                                -27273042329610L, -27273042329611L,
                                                -27273042329602L, -27273042329646L,
                                                -27273042329649L, -27273042329648L,
                                                -27273042329638L, -27273042329624L,
                                                -27273042329642L, -27273042329645L
                                        },
                                        0L, 0L, (byte) 1, true, true
                                )
                        },
                new GeometryRect(-27273042329628L, -27273042329635L),
                new GeometryRect(-27273042329614L, -27273042329636L)

        );

    }
}
