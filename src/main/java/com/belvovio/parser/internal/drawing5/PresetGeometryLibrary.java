/*
 * Builds a preset geometry description as a FormatTable from constant tables: one adjust value,
 * eight named rules, six paths, one entry, one segment list and two rectangles. Every call creates
 * new arrays and objects, so nothing built here is shared between callers.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryLibrary {
    public static FormatTable buildPresetGeometry() {
        return new FormatTable(
                new AdjustValueEntry[]{
                        new AdjustValueEntry("adj", 50000L),
                },
                new FormatRule[]{
                        new FormatRule("a", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new FormatRule("x1", (byte) 0, -27273042329602L, -27273042329612L, 200000L, false),
                        new FormatRule("x2", (byte) 0, -27273042329602L, -27273042329612L, 100000L, false),
                        new FormatRule("x3", (byte) 1, -27273042329613L, -27273042329616L, 0L, false),
                        new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new GeometryPath[]{
                        new GeometryPath(-27273042329614L, -27273042329609L, -27273042329617L),
                        new GeometryPath(-27273042329613L, -27273042329607L, -27273042329618L),
                        new GeometryPath(-27273042329608L, -27273042329611L, -27273042329619L),
                        new GeometryPath(-27273042329614L, -27273042329611L, -27273042329619L),
                        new GeometryPath(-27273042329610L, -27273042329611L, -27273042329619L),
                        new GeometryPath(-27273042329615L, -27273042329607L, 0L)
                },
                new FormatEntry[]{
                        new FormatEntry(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE,
                                Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L),
                },
                new GeometryPathSegments[]{
                        new GeometryPathSegments(new byte[]{1, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329611L, -27273042329614L, -27273042329609L, -27273042329610L, -27273042329611L},
                                0L,
                                0L,
                                (byte) 1,
                                true, true),
                },
                new GeometryRect(-27273042329613L,
                        -27273042329607L),
                new GeometryRect(-27273042329615L,
                        -27273042329611L)
        );
    }
}
