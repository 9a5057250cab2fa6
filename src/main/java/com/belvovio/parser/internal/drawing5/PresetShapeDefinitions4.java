/*
 * Supplies the fixed geometry of one preset shape as a ShapeGeometry built entirely from literal
 * tables. These are four named adjust values, a sequence of named guide formulas, four range
 * entries, four handle records, one path and two PresetHandle objects. Each call to
 * createDefinitions builds and returns new arrays and objects.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Geometry definition of a single preset shape.
 */
class PresetShapeDefinitions4 {

    /**
     * Builds the preset's adjust values, guide formulas and path data.
     */
    public static ShapeGeometry createDefinitions() {
        // Arguments go to ShapeGeometry by position: adjust values, formulas, ranges, handle
        // records, path data, then the two handles. adj1 to adj3 start at 25000 and adj4 at 43750.
        // Only the last three formulas, 3cd4, cd4 and cd2, have the final flag set to true. Each
        // handle record fills one group of three values and sets the other group to
        // Long.MAX_VALUE; the second record fills the second group, the rest fill the first. The
        // path carries 12 command bytes and 26 values, followed by (byte) 1, true, true.
        return new ShapeGeometry(
            new AdjustValue[]{
                new AdjustValue("adj1", 25000L),
                new AdjustValue("adj2", 25000L),
                new AdjustValue("adj3", 25000L),
                new AdjustValue("adj4", 43750L)
            },
            new FormulaNode[]{
                new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                new FormulaNode("maxAdj1", (byte) 0, -27273042329612L, 2L, 1L, false),
                new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                new FormulaNode("a3", (byte) 11, 0L, 27273042316903L, 50000L, false),
                new FormulaNode("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                new FormulaNode("aw2", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new FormulaNode("th2", (byte) 0, -27273042329616L, 1L, 2L, false),
                new FormulaNode("dh2", (byte) 1, -27273042329617L, 0L, -27273042329618L, false),
                new FormulaNode("ah", (byte) 0, -27273042329604L, -27273042329615L, 100000L, false),
                new FormulaNode("bw", (byte) 1, -27273042329610L, 0L, -27273042329620L, false),
                new FormulaNode("bh", (byte) 1, -27273042329611L, 0L, -27273042329619L, false),
                new FormulaNode("bs", (byte) 9, -27273042329621L, -27273042329622L, 0L, false),
                new FormulaNode("maxAdj4", (byte) 0, 100000L, -27273042329623L, -27273042329604L, false),
                new FormulaNode("a4", (byte) 11, 0L, 27273042316904L, -27273042329624L, false),
                new FormulaNode("bd", (byte) 0, -27273042329604L, -27273042329625L, 100000L, false),
                new FormulaNode("bd3", (byte) 1, -27273042329626L, 0L, -27273042329616L, false),
                new FormulaNode("bd2", (byte) 8, -27273042329627L, 0L, 0L, false),
                new FormulaNode("x3", (byte) 1, -27273042329616L, -27273042329628L, 0L, false),
                new FormulaNode("x4", (byte) 1, -27273042329610L, 0L, -27273042329620L, false),
                new FormulaNode("y3", (byte) 1, -27273042329619L, -27273042329616L, 0L, false),
                new FormulaNode("y4", (byte) 1, -27273042329631L, -27273042329619L, 0L, false),
                new FormulaNode("y5", (byte) 1, -27273042329619L, -27273042329626L, 0L, false),
                new FormulaNode("y6", (byte) 1, -27273042329631L, -27273042329628L, 0L, false),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
            },
            new ShapeRangeValue[]{
                new ShapeRangeValue(-27273042329630L, -27273042329609L, -27273042329635L),
                new ShapeRangeValue(-27273042329630L, -27273042329632L, -27273042329636L),
                new ShapeRangeValue(-27273042329618L, -27273042329611L, -27273042329636L),
                new ShapeRangeValue(-27273042329610L, -27273042329617L, 0L)
            },
            new GeometryRecord[]{
                new GeometryRecord(false, 27273042316901L, 0L, -27273042329613L,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -27273042329616L, -27273042329611L),
                new GeometryRecord(false,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    27273042316902L, 0L, 50000L,
                    -27273042329610L, -27273042329632L),
                new GeometryRecord(false, 27273042316903L, 0L, 50000L,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -27273042329630L, -27273042329609L),
                new GeometryRecord(false, 27273042316904L, 0L, -27273042329624L,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -27273042329626L, -27273042329609L)
            },
            new SvgPathData[]{
                new SvgPathData(new byte[]{1, 2, 3, 2, 2, 2, 2, 2, 2, 3, 2, 0}, new long[]{-27273042329608L, -27273042329611L, -27273042329608L, -27273042329633L, -27273042329626L, -27273042329626L, -27273042329637L, -27273042329636L, -27273042329630L, -27273042329619L, -27273042329630L, -27273042329609L, -27273042329610L, -27273042329617L, -27273042329630L, -27273042329632L, -27273042329630L, -27273042329631L, -27273042329629L, -27273042329631L, -27273042329628L, -27273042329628L, -27273042329635L, -5400000L, -27273042329616L, -27273042329611L}, 0L, 0L, (byte) 1, true, true)
            },
            new PresetHandle(-27273042329608L, -27273042329609L),
            new PresetHandle(-27273042329610L, -27273042329611L)
        );
    }
}
