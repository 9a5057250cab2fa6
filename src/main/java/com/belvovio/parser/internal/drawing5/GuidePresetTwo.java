/*
 * Builds a second fixed ShapeGeometry from literal tables, in the same layout as GuidePresetOne.
 * It has two adjust values, 36 named formula nodes, ten range values, one geometry record, one
 * closed path and two handles. Nodes, ranges, path points and handles refer to one another through
 * long codes that ShapeGeometry and its parts interpret. Each call allocates a new geometry.
 */
package com.belvovio.parser.internal.drawing5;

class GuidePresetTwo
{
    public static ShapeGeometry buildGuidePresetTwo() {
        return new ShapeGeometry(new AdjustValue[] {
            new AdjustValue ("adj", 42533L),
            new AdjustValue ("hf", 105146L)
        }, (new FormulaNode[] {
            new FormulaNode("a", (byte)11, 0L, 27273042316901L, 50000L, false),
            new FormulaNode("swd2", (byte)0, -27273042329643L, 27273042316902L, 100000L, false),
            new FormulaNode("dx1", (byte)0, -27273042329613L, 95106L, 100000L, false),
            new FormulaNode("dx2", (byte)0, -27273042329613L, 58779L, 100000L, false),
            new FormulaNode("x1", (byte)1, -27273042329606L, 0L, -27273042329614L, false),
            new FormulaNode("x2", (byte)1, -27273042329606L, 0L, -27273042329615L, false),
            new FormulaNode("x3", (byte)1, -27273042329606L, -27273042329615L, 0L, false),
            new FormulaNode("x4", (byte)1, -27273042329606L, -27273042329614L, 0L, false),
            new FormulaNode("dy1", (byte)0, -27273042329644L, 80902L, 100000L, false),
            new FormulaNode("dy2", (byte)0, -27273042329644L, 30902L, 100000L, false),
            new FormulaNode("y1", (byte)1, -27273042329607L, 0L, -27273042329620L, false),
            new FormulaNode("y2", (byte)1, -27273042329607L, 0L, -27273042329621L, false),
            new FormulaNode("y3", (byte)1, -27273042329607L, -27273042329621L, 0L, false),
            new FormulaNode("y4", (byte)1, -27273042329607L, -27273042329620L, 0L, false),
            new FormulaNode("iwd2", (byte)0, -27273042329613L, -27273042329612L, 50000L, false),
            new FormulaNode("ihd2", (byte)0, -27273042329644L, -27273042329612L, 50000L, false),
            new FormulaNode("sdx1", (byte)0, -27273042329626L, 80902L, 100000L, false),
            new FormulaNode("sdx2", (byte)0, -27273042329626L, 30902L, 100000L, false),
            new FormulaNode("sdy1", (byte)0, -27273042329627L, 95106L, 100000L, false),
            new FormulaNode("sdy2", (byte)0, -27273042329627L, 58779L, 100000L, false),
            new FormulaNode("sx1", (byte)1, -27273042329606L, 0L, -27273042329626L, false),
            new FormulaNode("sx2", (byte)1, -27273042329606L, 0L, -27273042329628L, false),
            new FormulaNode("sx3", (byte)1, -27273042329606L, 0L, -27273042329629L, false),
            new FormulaNode("sx4", (byte)1, -27273042329606L, -27273042329629L, 0L, false),
            new FormulaNode("sx5", (byte)1, -27273042329606L, -27273042329628L, 0L, false),
            new FormulaNode("sx6", (byte)1, -27273042329606L, -27273042329626L, 0L, false),
            new FormulaNode("sy1", (byte)1, -27273042329607L, 0L, -27273042329630L, false),
            new FormulaNode("sy2", (byte)1, -27273042329607L, 0L, -27273042329631L, false),
            new FormulaNode("sy3", (byte)1, -27273042329607L, -27273042329631L, 0L, false),
            new FormulaNode("sy4", (byte)1, -27273042329607L, -27273042329630L, 0L, false),
            new FormulaNode("yAdj", (byte)1, -27273042329607L, 0L, -27273042329627L, false),
            new FormulaNode("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
            new FormulaNode("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
            new FormulaNode("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
            new FormulaNode("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
            new FormulaNode("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
        }), (new ShapeRangeValue[] {
            new ShapeRangeValue( -27273042329619L, -27273042329623L, 0L),
            new ShapeRangeValue( -27273042329619L, -27273042329624L, 0L),
            new ShapeRangeValue( -27273042329618L, -27273042329625L, -27273042329645L),
            new ShapeRangeValue( -27273042329606L, -27273042329611L, -27273042329645L),
            new ShapeRangeValue( -27273042329617L, -27273042329625L, -27273042329645L),
            new ShapeRangeValue( -27273042329616L, -27273042329624L, -27273042329646L),
            new ShapeRangeValue( -27273042329616L, -27273042329623L, -27273042329646L),
            new ShapeRangeValue( -27273042329617L, -27273042329622L, -27273042329647L),
            new ShapeRangeValue( -27273042329606L, -27273042329609L, -27273042329647L),
            new ShapeRangeValue( -27273042329618L, -27273042329622L, -27273042329647L),
        }), (new GeometryRecord[] {
            new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 50000L, -27273042329606L, -27273042329642L)
        }), (new SvgPathData[] {
            new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2,
                2, 2, 2, 2, 2, 2,
                2, 2, 2, 2, 2, 2,
                2, 2, 0 }, new long[] { 
                -27273042329616L, -27273042329623L, -27273042329633L, -27273042329639L, -27273042329617L, -27273042329622L, -27273042329634L, -27273042329638L, -27273042329606L, -27273042329609L, 
                -27273042329635L, -27273042329638L, -27273042329618L, -27273042329622L, -27273042329636L, -27273042329639L, -27273042329619L, -27273042329623L, -27273042329637L, -27273042329607L, 
                -27273042329619L, -27273042329624L, -27273042329636L, -27273042329640L, -27273042329618L, -27273042329625L, -27273042329635L, -27273042329641L, -27273042329606L, -27273042329611L, 
                -27273042329634L, -27273042329641L, -27273042329617L, -27273042329625L, -27273042329633L, -27273042329640L, -27273042329616L, -27273042329624L, -27273042329632L, -27273042329607L }, 
                0L, 0L, (byte)1, true, true)
        }), new PresetHandle(-27273042329633L, -27273042329639L), new PresetHandle(-27273042329636L, -27273042329640L));
    }
}
