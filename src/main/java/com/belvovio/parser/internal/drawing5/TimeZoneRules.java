/*
 * Builds one fixed FormatTable from literal data, with nothing read from input or shared state.
 * The FormatTable constructor receives, in order, an empty AdjustValueEntry array, twenty-four
 * named FormatRule entries, four GeometryPath entries, null, four GeometryPathSegments entries and
 * two GeometryRect values. Because every argument is positional, reordering these groups or
 * entries within them changes the table the caller receives.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Hardcoded geometry guides
 */
class TimeZoneRules {

    /**
     * Each call allocates new arrays and objects, so two calls return distinct tables with equal
     * content. Among the rules, the byte argument is only 0 or 1; every rule with byte 1 has a
     * zero in its fourth or fifth argument, while byte 0 rules carry two small positive longs
     * there. The final boolean is true only for cd4, cd2 and 3cd4, which share the same third
     * argument and differ only in the pairs 1 and 4, 1 and 2, 3 and 4.
     */
    public static FormatTable createTimeZoneRules() {
        // Items 2 and 3 of the segment list have identical command bytes and long values and
        // differ only in the byte argument, 4 against 0, and the first boolean, false against
        // true. Item 1's commands and values are exactly item 4's followed by item 2's, so editing
        // one of these entries without the others breaks that correspondence. Item 4 is the only
        // entry with both booleans true.
        return new FormatTable(
                new AdjustValueEntry[0],
                new FormatRule[]{
                        new FormatRule("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                        new FormatRule("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                        new FormatRule("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                        new FormatRule("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
                        new FormatRule("g14", (byte) 0, -27273042329615L, 1L, 7L, false),
                        new FormatRule("g15", (byte) 0, -27273042329615L, 3L, 14L, false),
                        new FormatRule("g16", (byte) 0, -27273042329615L, 2L, 7L, false),
                        new FormatRule("g19", (byte) 0, -27273042329615L, 3L, 7L, false),
                        new FormatRule("g20", (byte) 0, -27273042329615L, 4L, 7L, false),
                        new FormatRule("g21", (byte) 0, -27273042329615L, 17L, 28L, false),
                        new FormatRule("g23", (byte) 0, -27273042329615L, 21L, 28L, false),
                        new FormatRule("g24", (byte) 0, -27273042329615L, 11L, 14L, false),
                        new FormatRule("g27", (byte) 1, -27273042329613L, -27273042329618L, 0L, false),
                        new FormatRule("g29", (byte) 1, -27273042329613L, -27273042329621L, 0L, false),
                        new FormatRule("g30", (byte) 1, -27273042329613L, -27273042329622L, 0L, false),
                        new FormatRule("g31", (byte) 1, -27273042329613L, -27273042329623L, 0L, false),
                        new FormatRule("g33", (byte) 1, -27273042329614L, -27273042329617L, 0L, false),
                        new FormatRule("g36", (byte) 1, -27273042329614L, -27273042329619L, 0L, false),
                        new FormatRule("g37", (byte) 1, -27273042329614L, -27273042329620L, 0L, false),
                        new FormatRule("g41", (byte) 0, -27273042329615L, 1L, 14L, false),
                        new FormatRule("g42", (byte) 0, -27273042329615L, 3L, 28L, false),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GeometryPath[]{
                        // path 1
                        new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                        // path 2
                        new GeometryPath(-27273042329606L, -27273042329611L, -27273042329633L),
                        // path 3
                        new GeometryPath(-27273042329608L, -27273042329607L, -27273042329634L),
                        // path 4
                        new GeometryPath(-27273042329606L, -27273042329609L, -27273042329635L)
                },
                null,
                new GeometryPathSegments[]{
                        // item 1
                        new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0, 1, 3, 3, 3, 2, 2, 2, 3, 3, 3, 0, 1, 3, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329628L,
                                        -27273042329624L, -27273042329618L, -27273042329618L, -27273042329634L, -27273042329634L, -27273042329616L, -27273042329617L, 0L, -27273042329633L,
                                        -27273042329631L, -27273042329632L, -27273042329635L, -5400000L, -27273042329630L, -27273042329626L, -27273042329629L, -27273042329626L, -27273042329629L,
                                        -27273042329625L, -27273042329616L, -27273042329617L, -27273042329634L, -27273042329633L, -27273042329631L, -27273042329632L, -27273042329633L, -5400000L,
                                        -27273042329616L, -27273042329616L, 0L, -10800000L, -27273042329606L, -27273042329627L, -27273042329632L, -27273042329632L, -27273042329635L, 21600000L},
                                0L, 0L, (byte) 1, false, false),
                        // item 2
                        new GeometryPathSegments(new byte[]{1, 3, 3, 3, 2, 2, 2, 3, 3, 3, 0, 1, 3, 0},
                                new long[]{-27273042329628L, -27273042329624L, -27273042329618L, -27273042329618L, -27273042329634L, -27273042329634L, -27273042329616L, -27273042329617L, 0L,
                                        -27273042329633L, -27273042329631L, -27273042329632L, -27273042329635L, -5400000L, -27273042329630L, -27273042329626L, -27273042329629L, -27273042329626L,
                                        -27273042329629L, -27273042329625L, -27273042329616L, -27273042329617L, -27273042329634L, -27273042329633L, -27273042329631L, -27273042329632L,
                                        -27273042329633L, -5400000L, -27273042329616L, -27273042329616L, 0L, -10800000L, -27273042329606L, -27273042329627L, -27273042329632L,
                                        -27273042329632L, -27273042329635L, 21600000L},
                                0L, 0L, (byte) 4, false, false),
                        // item 3
                        new GeometryPathSegments(new byte[]{1, 3, 3, 3, 2, 2, 2, 3, 3, 3, 0, 1, 3, 0},
                                new long[]{-27273042329628L, -27273042329624L, -27273042329618L, -27273042329618L, -27273042329634L, -27273042329634L, -27273042329616L, -27273042329617L, 0L,
                                        -27273042329633L, -27273042329631L, -27273042329632L, -27273042329635L, -5400000L, -27273042329630L, -27273042329626L, -27273042329629L, -27273042329626L,
                                        -27273042329629L, -27273042329625L, -27273042329616L, -27273042329617L, -27273042329634L, -27273042329633L, -27273042329631L, -27273042329632L,
                                        -27273042329633L, -5400000L, -27273042329616L, -27273042329616L, 0L, -10800000L, -27273042329606L, -27273042329627L, -27273042329632L,
                                        -27273042329632L, -27273042329635L, 21600000L},
                                0L, 0L, (byte) 0, true, false),
                        // item 4
                        new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                                0L, 0L, (byte) 0, true, true)
                },
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329611L)
        );
    }

}
