/*
 * Builds another preset shape definition as a FormatTable made only of literals: one adjust value,
 * eighteen formula rules, ten path entries, a single segment list and two rectangles. Each call
 * allocates a new table.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeDataB {
    public static FormatTable create() {
        // vf is the only adjust value, with the literal 105146 as its entry.
        AdjustValueEntry[] adjustValueEntries = new AdjustValueEntry[]{new AdjustValueEntry("vf", 105146L)};
        // x1 and x4 share their first operand and swap the other two, as do x2 and x3, and y1 to
        // y4 follow the same pattern. dx1 and dx2 differ only in their literal, as do dy1 and dy2
        // with the same two literals in the opposite order. The flag is set only on hd2, wd2, cd4,
        // cd2 and 3cd4.
        FormatRule[] formatRules = new FormatRule[]{
                 new FormatRule("shd2", (byte)0, -27273042329625L, 27273042316901L, 100000L, false),
                 new FormatRule("dx1", (byte)7, -27273042329626L, 2160000L, 0L, false),
                 new FormatRule("dx2", (byte)7, -27273042329626L, 4320000L, 0L, false),
                 new FormatRule("x1", (byte)1, -27273042329606L, 0L, -27273042329613L, false),
                 new FormatRule("x2", (byte)1, -27273042329606L, 0L, -27273042329614L, false),
                 new FormatRule("x3", (byte)1, -27273042329606L, -27273042329614L, 0L, false),
                 new FormatRule("x4", (byte)1, -27273042329606L, -27273042329613L, 0L, false),
                 new FormatRule("dy1", (byte)13, -27273042329612L, 4320000L, 0L, false),
                 new FormatRule("dy2", (byte)13, -27273042329612L, 2160000L, 0L, false),
                 new FormatRule("y1", (byte)1, -27273042329607L, 0L, -27273042329619L, false),
                 new FormatRule("y2", (byte)1, -27273042329607L, 0L, -27273042329620L, false),
                 new FormatRule("y3", (byte)1, -27273042329607L, -27273042329620L, 0L, false),
                 new FormatRule("y4", (byte)1, -27273042329607L, -27273042329619L, 0L, false),
                 new FormatRule("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
                 new FormatRule("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
                 new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                 new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                 new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
        };
        // The first three entries have 0 as their third value; the rest share third values in runs
        // of two, three and two.
        GeometryPath[] paths = new GeometryPath[]{
                new GeometryPath(-27273042329618L, -27273042329622L, 0L),
                new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                new GeometryPath(-27273042329618L, -27273042329623L, 0L),
                new GeometryPath(-27273042329617L, -27273042329624L, -27273042329627L),
                new GeometryPath(-27273042329616L, -27273042329624L, -27273042329627L),
                new GeometryPath(-27273042329615L, -27273042329623L, -27273042329628L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329628L),
                new GeometryPath(-27273042329615L, -27273042329622L, -27273042329628L),
                new GeometryPath(-27273042329616L, -27273042329621L, -27273042329629L),
                new GeometryPath(-27273042329617L, -27273042329621L, -27273042329629L)
        };
        // The single segment list has ten nonzero command bytes and twenty values, two per
        // command, ends with a 0 byte, and sets both trailing flags.
        return new FormatTable(adjustValueEntries, formatRules, paths, null, new GeometryPathSegments[]{
                new GeometryPathSegments(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, new long[]{-27273042329608L,
                        -27273042329607L, -27273042329615L, -27273042329622L, -27273042329616L, -27273042329621L, -27273042329617L,
                        -27273042329621L, -27273042329618L, -27273042329622L, -27273042329610L, -27273042329607L, -27273042329618L,
                        -27273042329623L, -27273042329617L, -27273042329624L, -27273042329616L, -27273042329624L, -27273042329615L,
                        -27273042329623L}, 0L, 0L, (byte)1, true, true)
        }, new GeometryRect(-27273042329615L, -27273042329622L), new GeometryRect(-27273042329618L, -27273042329623L));
    }
}
