/*
 * Builds the constant FormatTable for another preset shape as a new object on each call. It holds
 * one adjust value, adj at 16667, eight named rules, four paths, one format entry, one segment
 * group and two rectangles.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; the static createPreset method is its only member.
 */
class ShapeGuideFormulaPresets {
    /**
     * Of the eight rules, only the last three, 3cd4, cd2 and cd4, pass true as the final flag.
     * Their arguments are the same as those of the same-named rules in the other preset builders
     * here. Rule a uses byte 11, as it does in the angle-guide preset, but with 50000L instead of
     * 87500L.
     */
    public static FormatTable createPreset() {
        // The FormatEntry repeats the 27273042316901L, 0 and 50000L values of rule a, with
        // Long.MAX_VALUE in three slots. The segment group pairs six command bytes with twelve
        // long operands. As in the other presets, the last path passes 0 as its third value, where
        // the other three pass long constants.
        return new FormatTable(
                new AdjustValueEntry[]
                        {
                                new AdjustValueEntry("adj", 16667L)
                        },
                new FormatRule[]
                        {
                                new FormatRule("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                                new FormatRule("dx1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                                new FormatRule("x1", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                                new FormatRule("idx", (byte) 0, -27273042329613L, 29289L, 100000L, false),
                                new FormatRule("ir", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
                                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329606L, -27273042329609L,-27273042329617L),
                                new GeometryPath(-27273042329608L, -27273042329607L,-27273042329618L),
                                new GeometryPath(-27273042329606L, -27273042329611L,-27273042329619L),
                                new GeometryPath(-27273042329610L, -27273042329607L, 0)
                        },
                new FormatEntry[]
                        {
                                new FormatEntry(false, 27273042316901L, 0, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L),
                        },
                new GeometryPathSegments[]
                        {
                                new GeometryPathSegments(
                                        new byte[]{(byte) 1, (byte) 2, (byte) 3, (byte) 2, (byte) 2, (byte) 0},
                                        new long[]{
                                                -27273042329608L,-27273042329609L,
                                                -27273042329614L,-27273042329609L,
                                                -27273042329613L,-27273042329613L,
                                                -27273042329617L,-27273042329619L,
                                                -27273042329610L,-27273042329611L,
                                                -27273042329608L,-27273042329611L
                                        },
                                        0L, 0L, (byte) 1, true, true)
                        },
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329616L, -27273042329611L)

        );
    }
}
