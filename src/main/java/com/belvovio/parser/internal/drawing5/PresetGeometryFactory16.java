package com.belvovio.parser.internal.drawing5;

class PresetGeometryFactory16 {
    /**
     * Builds the preset definition: adjust defaults, formula rules, handle paths, handle entries,
     * one path and two text-rectangle corners.
     */
    public static FormatTable createPresetDefinition() {
        // The defaults are adj1 = 25000 and adj2 = 16667. Handle entries bound these values
        // independently of the defaults, so changing a default does not move its limits.
        return new FormatTable(
            new AdjustValueEntry[] {
                new AdjustValueEntry("adj1", 25000L),
                new AdjustValueEntry("adj2", 16667L)
            },

            new FormatRule[] {
                new FormatRule("a1", (byte)11, 1L, 27273042316901L, 75000L, false),
                new FormatRule("maxAdj2", (byte)0, 70000L, -27273042329602L, -27273042329604L, false),
                new FormatRule("a2", (byte)11, 0L, 27273042316902L, -27273042329613L, false),
                new FormatRule("ad1", (byte)0, -27273042329603L, -27273042329612L, 100000L, false),
                new FormatRule("ad2", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
                new FormatRule("xB", (byte)1, -27273042329610L, 0L, -27273042329616L, false),
                new FormatRule("yB", (byte)1, -27273042329609L, -27273042329637L, 0L, false),
                new FormatRule("alfa", (byte)0, -27273042329638L, 1L, 14L, false),
                new FormatRule("dx0", (byte)15, -27273042329637L, -27273042329619L, 0L, false),
                new FormatRule("xC", (byte)1, -27273042329617L, 0L, -27273042329620L, false),
                new FormatRule("dx1", (byte)15, -27273042329615L, -27273042329619L, 0L, false),
                new FormatRule("yF", (byte)1, -27273042329618L, -27273042329615L, 0L, false),
                new FormatRule("xF", (byte)1, -27273042329617L, -27273042329622L, 0L, false),
                new FormatRule("xE", (byte)1, -27273042329624L, -27273042329620L, 0L, false),
                new FormatRule("yE", (byte)1, -27273042329623L, -27273042329637L, 0L, false),
                new FormatRule("dy2", (byte)1, -27273042329626L, 0L, -27273042329609L, false),
                new FormatRule("dy22", (byte)0, -27273042329627L, 1L, 2L, false),
                new FormatRule("dy3", (byte)0, -27273042329603L, 1L, 20L, false),
                new FormatRule("yD", (byte)1, -27273042329609L, -27273042329628L, -27273042329629L, false),
                new FormatRule("dy4", (byte)0, -27273042329639L, 1L, 1L, false),
                new FormatRule("yP1", (byte)1, -27273042329639L, -27273042329631L, 0L, false),
                new FormatRule("xP1", (byte)16, -27273042329640L, 0L, 0L, false),
                new FormatRule("dy5", (byte)0, -27273042329639L, 1L, 2L, false),
                new FormatRule("yP2", (byte)1, -27273042329623L, -27273042329634L, 0L, false),
                new FormatRule("xP2", (byte)16, -27273042329641L, 0L, 0L, false),
                new FormatRule("ssd8", (byte)0, -27273042329604L, 1L, 8L, true),
                new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                new FormatRule("hd6", (byte)0, -27273042329603L, 1L, 6L, true),
                new FormatRule("wd6", (byte)0, -27273042329602L, 1L, 6L, true),
                new FormatRule("wd4", (byte)0, -27273042329602L, 1L, 4L, true),
                new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
            },

            new GeometryPath[] {
                new GeometryPath(-27273042329608L, -27273042329611L, -27273042329638L),
                new GeometryPath(-27273042329621L, -27273042329609L, -27273042329642L),
                new GeometryPath(-27273042329610L, -27273042329630L, 0L),
                new GeometryPath(-27273042329625L, -27273042329626L, -27273042329638L)
            },

            new FormatEntry[] {
                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 1L, 75000L, -27273042329624L, -27273042329623L),
                new FormatEntry(false, 27273042316902L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329617L, -27273042329618L)
            },

            new GeometryPathSegments[] {
                new GeometryPathSegments(
                    new byte[] {1, 4, 2, 2, 2, 2, 4, 0},
                    new long[] {-27273042329608L, -27273042329611L, -27273042329633L, -27273042329632L, -27273042329617L, -27273042329618L, -27273042329621L, -27273042329609L, -27273042329610L, -27273042329630L, -27273042329625L, -27273042329626L, -27273042329624L, -27273042329623L, -27273042329636L, -27273042329635L, -27273042329608L, -27273042329611L},
                    0L, 0L, (byte)1, true, true
                )
            },

            new GeometryRect(-27273042329608L, -27273042329609L),
            new GeometryRect(-27273042329610L, -27273042329611L)
        );
    }
}
