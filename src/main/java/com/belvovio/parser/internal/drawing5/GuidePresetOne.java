/*
 * Builds one fixed ShapeGeometry from literal tables. The tables hold two named adjust values, a
 * chain of named formula nodes, four range values, two geometry records, one path and two handles.
 * Entries refer to each other through long codes that ShapeGeometry and its parts interpret.
 */
package com.belvovio.parser.internal.drawing5;

class GuidePresetOne
{
    /**
     * Returns a new geometry on each call; nothing is cached or shared between calls.
     */
    public static ShapeGeometry buildGuidePresetOne() {
        return new ShapeGeometry((new AdjustValue[] {
            new AdjustValue ("adj1", 50000L),
            new AdjustValue("adj2", 50000L)
        }), (new FormulaNode[] {
            new FormulaNode("maxAdj2", (byte)0, 100000L, -27273042329602L, -27273042329604L, false),
            new FormulaNode("a1", (byte)11, 0L, 27273042316901L, 100000L, false),
            new FormulaNode("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false),
            new FormulaNode("dx2", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
            new FormulaNode("x2", (byte)1, -27273042329608L, -27273042329615L, 0L, false),
            new FormulaNode("dy1", (byte)0, -27273042329603L, -27273042329613L, 200000L, false),
            new FormulaNode("y1", (byte)1, -27273042329607L, 0L, -27273042329617L, false),
            new FormulaNode("y2", (byte)1, -27273042329607L, -27273042329617L, 0L, false),
            new FormulaNode("dx1", (byte)0, -27273042329618L, -27273042329615L, -27273042329622L, false),
            new FormulaNode("x1", (byte)1, -27273042329616L, 0L, -27273042329620L, false),
            new FormulaNode("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
            new FormulaNode("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
            new FormulaNode("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
            new FormulaNode("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
        }), (new ShapeRangeValue[] {
            new ShapeRangeValue( -27273042329616L, -27273042329609L, -27273042329623L),
            new ShapeRangeValue( -27273042329608L, -27273042329607L, -27273042329624L),
            new ShapeRangeValue( -27273042329616L, -27273042329611L, -27273042329625L),
            new ShapeRangeValue( -27273042329610L, -27273042329607L, 0L)
        }), (new GeometryRecord[] {
            new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 100000L, -27273042329610L, -27273042329618L),
            new GeometryRecord(false, 27273042316902L, 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L)
        }), (new SvgPathData[] {
            new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 2, 0 }, new long[] { 
                -27273042329608L, -27273042329607L, -27273042329616L, -27273042329609L, -27273042329616L, -27273042329618L, -27273042329610L, -27273042329618L, -27273042329610L, -27273042329619L, -27273042329616L, -27273042329619L, -27273042329616L, -27273042329611L }, 
                0L, 0L, (byte)1, true, true)
        }), new PresetHandle(-27273042329621L, -27273042329618L), new PresetHandle(-27273042329610L, -27273042329619L));
    }
}
