/*
 * Builds a fixed FormatTable from literal data with one adjust value named "adj" set to 25000,
 * fifteen named FormatRules, eight GeometryPaths, one FormatEntry, a single GeometryPathSegments
 * and two GeometryRects. Like AltDefaultTables, it keeps no state and allocates fresh arrays on
 * each call. Unlike it, every slot is filled, including the format-entry slot that
 * AltDefaultTables leaves null.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Package-private holder for the static factory; it declares no fields.
 */
class DefaultTables {
    /**
     * Each call returns a new table. The first rule, "a", is the only one with byte 11 and the
     * only one whose operands include the positive constant 27273042316901L together with 50000L;
     * the FormatEntry carries that same pair alongside 0L.
     */
    public static FormatTable createDefaultTables() {
        // Rules "idx" and "idy" differ only in name, byte (7 versus 13) and first long, and both
        // use 2700000L. "il"/"ir" and "it"/"ib" are mirrored pairs that swap their 0L between the
        // second and third long. The last five rules carry true as their final flag. In the
        // FormatEntry, Long.MAX_VALUE fills the fifth to seventh slots. The single segment has 12
        // path codes and 36 longs, four of which are -5400000L, and ends with byte 1 and both
        // flags true.
        return new FormatTable(
                new AdjustValueEntry[]{new AdjustValueEntry("adj", 25000L)},
                new FormatRule[]
                        {
                          new FormatRule("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                          new FormatRule("dr", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                          new FormatRule("iwd2", (byte) 1, -27273042329622L, 0L, -27273042329613L, false),
                          new FormatRule("ihd2", (byte) 1, -27273042329623L, 0L, -27273042329613L, false),
                          new FormatRule("idx", (byte) 7, -27273042329622L, 2700000L, 0L, false),
                          new FormatRule("idy", (byte) 13, -27273042329623L, 2700000L, 0L, false),
                          new FormatRule("il", (byte) 1, -27273042329606L, 0L, -27273042329616L, false),
                          new FormatRule("ir", (byte) 1, -27273042329606L, -27273042329616L, 0L, false),
                          new FormatRule("it", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
                          new FormatRule("ib", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
                          new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                          new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                          new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                          new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                          new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                        },
                new GeometryPath[]
                        {
                          new GeometryPath(-27273042329606L, -27273042329609L, -27273042329624L),
                          new GeometryPath(-27273042329618L, -27273042329620L, -27273042329624L),
                          new GeometryPath(-27273042329608L, -27273042329607L, -27273042329625L),
                          new GeometryPath(-27273042329618L, -27273042329621L, -27273042329626L),
                          new GeometryPath(-27273042329606L, -27273042329611L, -27273042329626L),
                          new GeometryPath(-27273042329619L, -27273042329621L, -27273042329626L),
                          new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                          new GeometryPath(-27273042329619L, -27273042329620L, -27273042329624L)
                        },
                new FormatEntry[]
                        {
                          new FormatEntry(true,
                                  27273042316901L, 0L, 50000L,
                                  Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                  -27273042329613L, -27273042329607L)
                        },
                new GeometryPathSegments[]
                        {
                          new GeometryPathSegments(
                                  new byte[] {1, 3, 3, 3, 3, 0, 1, 3, 3, 3, 3, 0},
                                  new long[]
                                          {
                                            -27273042329608L, -27273042329607L,
                                            -27273042329622L, -27273042329623L,
                                            -27273042329625L, -27273042329626L,
                                            -27273042329622L, -27273042329623L,
                                            -27273042329624L,  -27273042329626L,
                                            -27273042329622L, -27273042329623L,
                                            0L, -27273042329626L,
                                            -27273042329622L, -27273042329623L,
                                            -27273042329626L, -27273042329626L,
                                            -27273042329613L, -27273042329607L,
                                            -27273042329614L, -27273042329615L,
                                            -27273042329625L, -5400000L,
                                            -27273042329614L, -27273042329615L,
                                            -27273042329626L, -5400000L,
                                            -27273042329614L, -27273042329615L,
                                            0L, -5400000L,
                                            -27273042329614L, -27273042329615L,
                                            -27273042329624L, -5400000L,
                                          },
                                  0L, 0L, (byte) 1, true, true)
                        },
                new GeometryRect(-27273042329618L, -27273042329620L),
                new GeometryRect(-27273042329619L, -27273042329621L));
    }
}
