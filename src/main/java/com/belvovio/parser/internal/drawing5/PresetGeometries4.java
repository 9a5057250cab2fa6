/*
 * Builds one fixed preset shape geometry from constant tables: six named adjust values with
 * defaults, nine named formulas, four range entries, three geometry records, three path records
 * and two handles. Each call constructs new objects and arrays, so results from separate calls
 * share no instances.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometries4 {
    /**
     * Formulas y1 through x3 all use the divisor 100000 and false as their last flag. cd4, cd2 and
     * 3cd4 take the integer pairs (1, 4), (1, 2) and (3, 4) with the flag true. The adjust
     * defaults alternate in sign, from 18750 for adj1 to -46667 for adj6.
     */
    public static ShapeGeometry createPresetGeometry() {
        // In each path the coordinate array holds two values for every non-zero entry of its byte
        // array: {1, 2, 2, 2, 0} has eight and {1, 2, 0} has four, so the two arrays must be
        // edited together. All three geometry records share the bounds -2147483647 and 2147483647.
        // Both handles reuse coordinate pairs from the first path.
        return new ShapeGeometry(
                new AdjustValue[]
                {
                        new AdjustValue("adj1", 18750L),
                        new AdjustValue("adj2", -8333L),
                        new AdjustValue("adj3", 18750L),
                        new AdjustValue("adj4", -16667L),
                        new AdjustValue("adj5", 112500L),
                        new AdjustValue("adj6", -46667L)
                },
                new FormulaNode[]
                {
                        new FormulaNode("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false),
                        new FormulaNode("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false),
                        new FormulaNode("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false),
                        new FormulaNode("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false),
                        new FormulaNode("y3", (byte) 0, -27273042329603L, 27273042316905L, 100000L, false),
                        new FormulaNode("x3", (byte) 0, -27273042329602L, 27273042316906L, 100000L, false),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new ShapeRangeValue[]
                {
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329618L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329619L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329620L)
                },
                new GeometryRecord[]
                {
                        new GeometryRecord(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L),
                        new GeometryRecord(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L),
                        new GeometryRecord(false, 27273042316906L, -2147483647L, 2147483647L, 27273042316905L, -2147483647L, 2147483647L, -27273042329617L, -27273042329616L)
                },
                new SvgPathData[]
                {
                        new SvgPathData(new byte[]{1, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, true, false),

                        new SvgPathData(new byte[]{1, 2, 0}, new long[]{-27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L}, 0L, 0L, (byte) 0, true, false),
                        new SvgPathData(new byte[]
                                {
                                        1, 2, 2
                                },
                                new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329617L, -27273042329616L}, 0L, 0L, (byte) 0, true, false)
                },
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
