/*
 * Builds another preset geometry FormatTable from constant tables: four adjust values, seven named
 * rules, four paths, two entries, two segment lists and two rectangles. Each call creates new
 * arrays and objects, so nothing is shared between calls.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryLibraryExtra {
    public static FormatTable buildPresetGeometry() {
        return new FormatTable(
                new AdjustValueEntry[]{
                        new AdjustValueEntry("adj1", 18750L),
                        new AdjustValueEntry("adj2", -8333L),
                        new AdjustValueEntry("adj3", 112500L),
                        new AdjustValueEntry("adj4", -38333L)
                },
                new FormatRule[]{
                        new FormatRule("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false),
                        new FormatRule("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false),
                        new FormatRule("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false),
                        new FormatRule("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GeometryPath[]{
                        new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                        new GeometryPath(-27273042329606L, -27273042329611L, -27273042329616L),
                        new GeometryPath(-27273042329608L, -27273042329607L, -27273042329617L),
                        new GeometryPath(-27273042329606L, -27273042329609L, -27273042329618L)
                },
                new FormatEntry[]{
                        new FormatEntry(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L),
                        new FormatEntry(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L)
                },
                new GeometryPathSegments[]{
                        new GeometryPathSegments(new byte[]{1, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                                0L,
                                0L,
                                (byte) 1,
                                false,
                                false),
                        new GeometryPathSegments(new byte[]{1, 2},
                                new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L},
                                0L,
                                0L,
                                (byte) 0,
                                true,
                                false)
                },
                new GeometryRect(-27273042329608L,
                        -27273042329609L),
                new GeometryRect(-27273042329610L,
                        -27273042329611L)
        );
    }
}
