/*
 * Builds a new FormatTable for one preset shape from fixed data. The table gets no adjust values,
 * eleven named format rules, four geometry paths, one path-segment set and two rectangles. The
 * fourth constructor argument is null.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeFactory2 {
    public static FormatTable createDefaultPresets() {
        FormatTable table = new FormatTable(
                new AdjustValueEntry[0],
                new FormatRule[]{
                        new FormatRule("x5", (byte) 0, -27273042329602L, 4627L, 21600L, false),
                        new FormatRule("x12", (byte) 0, -27273042329602L, 8485L, 21600L, false),
                        new FormatRule("x21", (byte) 0, -27273042329602L, 16702L, 21600L, false),
                        new FormatRule("x24", (byte) 0, -27273042329602L, 14522L, 21600L, false),
                        new FormatRule("y3", (byte) 0, -27273042329603L, 6320L, 21600L, false),
                        new FormatRule("y6", (byte) 0, -27273042329603L, 8615L, 21600L, false),
                        new FormatRule("y9", (byte) 0, -27273042329603L, 13937L, 21600L, false),
                        new FormatRule("y18", (byte) 0, -27273042329603L, 13290L, 21600L, false),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new GeometryPath[]{
                        new GeometryPath(-27273042329615L, -27273042329609L, -27273042329620L),
                        new GeometryPath(-27273042329608L, -27273042329617L, -27273042329621L),
                        new GeometryPath(-27273042329613L, -27273042329611L, -27273042329622L),
                        new GeometryPath(-27273042329610L, -27273042329619L, 0L)
                },
                null,
                new GeometryPathSegments[]{
                        new GeometryPathSegments(
                                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        10800, 5800, 14522, 0, 14155, 5325, 18380, 4457, 16702, 7315,
                                        21097, 8137, 17607, 10475, 21600, 13290, 16837, 12942, 18145, 18095,
                                        14020, 14457, 13247, 19737, 10532, 14935, 8485, 21600, 7715, 15627,
                                        4762, 17617, 5667, 13937, 135, 14587, 3722, 11775, 0, 8615,
                                        4627, 7617, 370, 2295, 7312, 6320, 8352, 2295
                                }, 21600L, 21600L, (byte) 1, true, true)
                },
                new GeometryRect(-27273042329612L, -27273042329616L),
                new GeometryRect(-27273042329614L, -27273042329618L)
        );
        // Nothing is cached; every call allocates a fresh table and its arrays.
        return table;
    }
}
