/*
 * Returns a new FormatTable on every call, built only from literal tables: one adjust value, nine
 * named formula rules, four geometry paths, one format entry, one path segment list and two
 * handles. No state is kept between calls, so each caller gets its own objects. Every operand is
 * passed through as a literal long, and its meaning comes from how FormatTable and its parts read
 * it, not from anything done here.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Builds a preset geometry definition from constant tables.
 */
class PresetGeometryDataA {

    /**
     * The only adjust value is named adj with a default of 50000, and the literal 100000 recurs as
     * the last operand of the a, x2 and y2 rules and inside the format entry.
     */
    public static FormatTable createPresetData()  {
        // Arguments follow the FormatTable constructor order: adjust values, formula rules,
        // geometry paths, format entries, path segments, then the two handles. Rules stay in the
        // order written, so x2 comes before x1. The format entry fills its first three long slots
        // with Long.MAX_VALUE. The segment list pairs five command bytes with eight long values,
        // then passes two zero longs, a byte 1 and two true flags.
        return new FormatTable(
            new AdjustValueEntry[]{new AdjustValueEntry("adj", 50000L)},
            new FormatRule[]{
                new FormatRule(
                    "a",
                    (byte) 11,
                    0L,
                    27273042316901L,
                    100000L,
                    false),
                new FormatRule(
                    "x2",
                    (byte) 0,
                    -27273042329602L,
                    -27273042329612L,
                    100000L,
                    false),
                new FormatRule(
                    "x1",
                    (byte) 0,
                    -27273042329613L,
                    1L,
                    2L,
                    false),
                new FormatRule(
                    "x3",
                    (byte) 2,
                    -27273042329613L,
                    -27273042329610L,
                    2L,
                    false),
                new FormatRule(
                    "y2",
                    (byte) 0,
                    -27273042329603L,
                    -27273042329612L,
                    100000L,
                    false),
                new FormatRule(
                    "y1",
                    (byte) 0,
                    -27273042329616L,
                    1L,
                    2L,
                    false),
                new FormatRule(
                    "y3",
                    (byte) 2,
                    -27273042329616L,
                    -27273042329611L,
                    2L,
                    false),
                new FormatRule(
                    "cd2",
                    (byte) 0,
                    -27273042329601L,
                    1L,
                    2L,
                    true),
                new FormatRule(
                    "3cd4",
                    (byte) 0,
                    -27273042329601L,
                    3L,
                    4L,
                    true)
            },
            new GeometryPath[]{
                new GeometryPath(-27273042329606L, -27273042329607L, 0L),
                new GeometryPath(-27273042329608L, -27273042329618L, -27273042329619L),
                new GeometryPath(-27273042329614L, -27273042329617L, -27273042329619L),
                new GeometryPath(-27273042329615L, -27273042329609L, -27273042329620L)
            },
            new FormatEntry[]{
                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329616L)
            },
            new GeometryPathSegments[]{
                new GeometryPathSegments(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{-27273042329608L, -27273042329616L, -27273042329613L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329608L, -27273042329611L},
                    0L,
                    0L,
                    (byte) 1,
                    true,
                    true)
            },
            new PresetHandle(-27273042329608L, -27273042329609L),
            new PresetHandle(-27273042329615L, -27273042329618L));
    }
}
