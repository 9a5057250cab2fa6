/*
 * Builds a preset shape with four adjust values as one ShapeGeometry. It combines default adjust
 * values, a named formula list, four range entries, four geometry records, one path and two
 * handles. Each call creates new arrays and a new ShapeGeometry, so separate calls never return
 * the same objects.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryAdjFour {
    public static ShapeGeometry buildGeometry() {
        // The defaults are 25000 for adj1 through adj3 and 64977 for adj4.
        AdjustValue[] adjustValues = new AdjustValue[]{
                new AdjustValue("adj1", 25000L),
                new AdjustValue("adj2", 25000L),
                new AdjustValue("adj3", 25000L),
                new AdjustValue("adj4", 64977L)};
        // There are twenty-two formula nodes. Each aN entry directly follows the maxAdjN entry
        // with the same number. Only the last three, 3cd4, cd2 and cd4, pass true as the final
        // flag. The positive constants used by a1 through a4 reappear unchanged in the geometry
        // records.
        FormulaNode[] formulaNodes = new FormulaNode[]{
                new FormulaNode("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                new FormulaNode("maxAdj1", (byte) 0, -27273042329613L, 2L, 1L, false),
                new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329614L, false),
                new FormulaNode("maxAdj3", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false),
                new FormulaNode("a3", (byte) 11, 0L, 27273042316903L, -27273042329616L, false),
                new FormulaNode("q2", (byte) 0, -27273042329617L, -27273042329604L, -27273042329602L, false),
                new FormulaNode("maxAdj4", (byte) 1, 100000L, 0L, -27273042329618L, false),
                new FormulaNode("a4", (byte) 11, 0L, 27273042316904L, -27273042329619L, false),
                new FormulaNode("dy1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                new FormulaNode("dy2", (byte) 0, -27273042329604L, -27273042329615L, 200000L, false),
                new FormulaNode("y1", (byte) 1, -27273042329607L, 0L, -27273042329621L, false),
                new FormulaNode("y2", (byte) 1, -27273042329607L, 0L, -27273042329622L, false),
                new FormulaNode("y3", (byte) 1, -27273042329607L, -27273042329622L, 0L, false),
                new FormulaNode("y4", (byte) 1, -27273042329607L, -27273042329621L, 0L, false),
                new FormulaNode("dx3", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
                new FormulaNode("x3", (byte) 1, -27273042329610L, 0L, -27273042329627L, false),
                new FormulaNode("x2", (byte) 0, -27273042329602L, -27273042329620L, 100000L, false),
                new FormulaNode("x1", (byte) 0, -27273042329629L, 1L, 2L, false),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)};
        // Of the four range entries, only the last has 0 as its third value; the other three use a
        // negative constant there.
        ShapeRangeValue[] shapeRangeValues = new ShapeRangeValue[]{
                new ShapeRangeValue(-27273042329630L, -27273042329609L, -27273042329631L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329632L),
                new ShapeRangeValue(-27273042329630L, -27273042329611L, -27273042329633L),
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)};
        // Records one and two fill their first three slots with Long.MAX_VALUE and carry a
        // positive-constant triple in slots four to six. Records three and four reverse this.
        GeometryRecord[] geometryRecords = new GeometryRecord[]{
                new GeometryRecord(false,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329614L,
                        -27273042329628L, -27273042329624L),
                new GeometryRecord(false,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L,
                        -27273042329610L, -27273042329623L),
                new GeometryRecord(false,
                        27273042316903L, 0L, -27273042329616L,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329628L, -27273042329609L),
                new GeometryRecord(false,
                        27273042316904L, 0L, -27273042329619L,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329629L, -27273042329611L)};
        // The path has twelve command bytes, starting with 1 and ending with 0. It has eleven
        // coordinate pairs, one for each nonzero byte.
        SvgPathData[] svgPathData = new SvgPathData[]{new SvgPathData(
                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                new long[]{
                        -27273042329608L, -27273042329609L,
                        -27273042329629L, -27273042329609L,
                        -27273042329629L, -27273042329624L,
                        -27273042329628L, -27273042329624L,
                        -27273042329628L, -27273042329623L,
                        -27273042329610L, -27273042329607L,
                        -27273042329628L, -27273042329626L,
                        -27273042329628L, -27273042329625L,
                        -27273042329629L, -27273042329625L,
                        -27273042329629L, -27273042329611L,
                        -27273042329608L, -27273042329611L
                },
                0L, 0L, (byte) 1, true, true)};
        // The first handle uses the path's first coordinate pair, and the second uses its tenth
        // pair.
        return new ShapeGeometry(adjustValues, formulaNodes, shapeRangeValues, geometryRecords, svgPathData,
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329629L, -27273042329611L));
    }
}
