/*
 * Builds the geometry of one preset shape from constant tables: four adjust values, a list of
 * named formulas, four range entries, four geometry records, one path and two handles. Every call
 * builds new arrays and a new ShapeGeometry, so no instance is shared between callers.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeDefinitions3
{
    public static ShapeGeometry createDefinitions()
    {
        // Named adjust values with their defaults: adj1 to adj3 start at 25000 and adj4 at 64977.
        AdjustValue[] adjustValues = new AdjustValue[]
        {
            new AdjustValue("adj1", 25000),
            new AdjustValue("adj2", 25000),
            new AdjustValue("adj3", 25000),
            new AdjustValue("adj4", 64977)
        };

        // Each node carries a name, an operation byte, three long operands and a boolean. Only the
        // last three nodes, 3cd4, cd2 and cd4, set the boolean to true. Each of a1 to a4 uses
        // operation 11 with a zero first operand and comes after the maxAdj node with the same
        // number.
        FormulaNode[] formulaNodes = new FormulaNode[]
        {
            new FormulaNode("maxAdj2", (byte)0, 50000, -27273042329602L, -27273042329604L, false),
            new FormulaNode("a2", (byte)11, 0, 27273042316902L, -27273042329612L, false),
            new FormulaNode("maxAdj1", (byte)0, -27273042329613L, 2, 1, false),
            new FormulaNode("a1", (byte)11, 0, 27273042316901L, -27273042329614L, false),
            new FormulaNode("maxAdj3", (byte)0, 100000, -27273042329603L, -27273042329604L, false),
            new FormulaNode("a3", (byte)11, 0, 27273042316903L, -27273042329616L, false),
            new FormulaNode("q2", (byte)0, -27273042329617L, -27273042329604L, -27273042329603L, false),
            new FormulaNode("maxAdj4", (byte)1, 100000, 0, -27273042329618L, false),
            new FormulaNode("a4", (byte)11, 0, 27273042316904L, -27273042329619L, false),
            new FormulaNode("dx1", (byte)0, -27273042329604L, -27273042329613L, 100000, false),
            new FormulaNode("dx2", (byte)0, -27273042329604L, -27273042329615L, 200000, false),
            new FormulaNode("x1", (byte)1, -27273042329606L, 0, -27273042329621L, false),
            new FormulaNode("x2", (byte)1, -27273042329606L, 0, -27273042329622L, false),
            new FormulaNode("x3", (byte)1, -27273042329606L, -27273042329622L, 0, false),
            new FormulaNode("x4", (byte)1, -27273042329606L, -27273042329621L, 0, false),
            new FormulaNode("y1", (byte)0, -27273042329604L, -27273042329617L, 100000, false),
            new FormulaNode("dy2", (byte)0, -27273042329603L, -27273042329620L, 100000, false),
            new FormulaNode("y2", (byte)1, -27273042329611L, 0, -27273042329628L, false),
            new FormulaNode("y3", (byte)2, -27273042329629L, -27273042329611L, 2, false),
            new FormulaNode("3cd4", (byte)0, -27273042329601L, 3, 4, true),
            new FormulaNode("cd2", (byte)0, -27273042329601L, 1, 2, true),
            new FormulaNode("cd4", (byte)0, -27273042329601L, 1, 4, true),
        };

        // Four entries of three operands each; only the last has 0 as its third operand.
        ShapeRangeValue[] shapeRangeValues = new ShapeRangeValue[]
        {
            new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329631L),
            new ShapeRangeValue(-27273042329608L, -27273042329630L, -27273042329632L),
            new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329633L),
            new ShapeRangeValue(-27273042329610L, -27273042329630L, 0),
        };

        // Each record fills one of two operand triples and sets the other to Long.MAX_VALUE: the
        // first two records use the first triple and the last two use the second.
        GeometryRecord[] geometry = new GeometryRecord[]
        {
            new GeometryRecord(false, 27273042316901L, 0, -27273042329614L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329624L, -27273042329627L),
            new GeometryRecord(false, 27273042316902L, 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329623L, -27273042329609L),
            new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0, -27273042329616L, -27273042329610L, -27273042329627L),
            new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316904L, 0, -27273042329619L, -27273042329608L, -27273042329629L),
        };

        // The command array holds 12 bytes: a 1, ten 2s and a closing 0. The 22 long operands form
        // 11 pairs, one for each of the 11 non-zero commands.
        SvgPathData[] pathData = new SvgPathData[]
        {
            new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
                new long[] { -27273042329608L, -27273042329629L, -27273042329624L, -27273042329629L, -27273042329624L, -27273042329627L,
                    -27273042329623L, -27273042329627L, -27273042329606L, -27273042329609L, -27273042329626L, -27273042329627L,
                    -27273042329625L, -27273042329627L, -27273042329625L, -27273042329629L, -27273042329610L, -27273042329629L,
                    -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L }, 0, 0, (byte)1, true, true)
        };

        // Each handle's pair also appears among the path operands; the first handle matches the
        // path's first pair.
        return new ShapeGeometry(
            adjustValues,
            formulaNodes,
            shapeRangeValues,
            geometry,
            pathData,
            new PresetHandle(-27273042329608L, -27273042329629L),
            new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
