/*
 * Returns a new ShapeGeometry built only from literal tables, with no input and no branching. In
 * order, it passes four named adjust values with defaults, twenty-four named format rules, four
 * range entries, four geometry records, one path and two handles, each handle holding two long
 * constants. Every call allocates its own arrays and objects.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no fields, so no state carries from one createGeometry call to the next.
 */
class ShapePresets {
    /**
     * The adjust values default to 25000 for adj1, adj2 and adj3, and 48123 for adj4. Each format
     * rule carries a name, a byte code (0, 1 or 11 here), three long operands and a flag that is
     * true only for the last four rules: hd2, 3cd4, cd2 and cd4. Many operands are large negative
     * constants that recur unchanged in the range entries, records, path coordinates and handles,
     * so editing one occurrence leaves its repeats elsewhere untouched.
     */
    public static ShapeGeometry createGeometry() {
        // Each range entry holds three longs, and only the last one ends in 0. Each geometry
        // record starts with false and has two triples: the first two records set the first triple
        // and fill the second with Long.MAX_VALUE, while the last two do the reverse. The path has
        // one command 1, seventeen command 2 and a final 0; its 36 longs form 18 pairs, one for
        // each non-zero command, and the closing 0 takes none, the same form buildStrokes appends
        // when a figure closes.
        return new ShapeGeometry(
                new AdjustValue[] {
                        new AdjustValue("adj1", 25000L),
                        new AdjustValue("adj2", 25000L),
                        new AdjustValue("adj3", 25000L),
                        new AdjustValue("adj4", 48123L)
                },
                new FormatRule[] {
                        new FormatRule("maxAdj2", (byte)0, 50000L, -27273042329602L, -27273042329604L, false),
                        new FormatRule("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false),
                        new FormatRule("maxAdj1", (byte)0, -27273042329613L, 2L, 1L, false),
                        new FormatRule("a1", (byte)11, 0L, 27273042316901L, -27273042329614L, false),
                        new FormatRule("maxAdj3", (byte)0, 50000L, -27273042329603L, -27273042329604L, false),
                        new FormatRule("a3", (byte)11, 0L, 27273042316903L, -27273042329616L, false),
                        new FormatRule("q2", (byte)0, -27273042329617L, -27273042329604L, -27273042329632L, false),
                        new FormatRule("maxAdj4", (byte)1, 100000L, 0L, -27273042329618L, false),
                        new FormatRule("a4", (byte)11, 0L, 27273042316904L, -27273042329619L, false),
                        new FormatRule("dx1", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
                        new FormatRule("dx2", (byte)0, -27273042329604L, -27273042329615L, 200000L, false),
                        new FormatRule("x1", (byte)1, -27273042329606L, 0L, -27273042329621L, false),
                        new FormatRule("x2", (byte)1, -27273042329606L, 0L, -27273042329622L, false),
                        new FormatRule("x3", (byte)1, -27273042329606L, -27273042329622L, 0L, false),
                        new FormatRule("x4", (byte)1, -27273042329606L, -27273042329621L, 0L, false),
                        new FormatRule("y1", (byte)0, -27273042329604L, -27273042329617L, 100000L, false),
                        new FormatRule("y4", (byte)1, -27273042329611L, 0L, -27273042329627L, false),
                        new FormatRule("dy2", (byte)0, -27273042329603L, -27273042329620L, 200000L, false),
                        new FormatRule("y2", (byte)1, -27273042329607L, 0L, -27273042329629L, false),
                        new FormatRule("y3", (byte)1, -27273042329607L, -27273042329629L, 0L, false),
                        new FormatRule("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
                        new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
                        new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                        new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
                },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329633L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329634L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329635L),
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)
                },
                new GeometryRecord[] {
                        new GeometryRecord(false, 27273042316901L, 0L, -27273042329614L,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329624L, -27273042329627L),
                        new GeometryRecord(false, 27273042316902L, 0L, -27273042329612L,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329623L, -27273042329609L),
                        new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                27273042316903L, 0L, -27273042329616L,
                                -27273042329610L, -27273042329627L),
                        new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                27273042316904L, 0L, -27273042329619L,
                                -27273042329608L, -27273042329630L)
                },
                new SvgPathData[] {
                        new SvgPathData(
                                new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
                                new long[] {
                                        -27273042329608L, -27273042329630L,
                                        -27273042329624L, -27273042329630L,
                                        -27273042329624L, -27273042329627L,
                                        -27273042329623L, -27273042329627L,
                                        -27273042329606L, -27273042329609L,
                                        -27273042329626L, -27273042329627L,
                                        -27273042329625L, -27273042329627L,
                                        -27273042329625L, -27273042329630L,
                                        -27273042329610L, -27273042329630L,
                                        -27273042329610L, -27273042329631L,
                                        -27273042329625L, -27273042329631L,
                                        -27273042329625L, -27273042329628L,
                                        -27273042329626L, -27273042329628L,
                                        -27273042329606L, -27273042329611L,
                                        -27273042329623L, -27273042329628L,
                                        -27273042329624L, -27273042329628L,
                                        -27273042329624L, -27273042329631L,
                                        -27273042329608L, -27273042329631L
                                },
                                0L, 0L, (byte)1, true, true
                        )
                },
                new PresetHandle(-27273042329608L, -27273042329630L),
                new PresetHandle(-27273042329610L, -27273042329631L)
        );
    }
}
