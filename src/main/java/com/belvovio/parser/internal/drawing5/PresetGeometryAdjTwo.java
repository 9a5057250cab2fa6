/*
 * Builds a preset shape with two adjust values, both defaulting to 50000, as a new ShapeGeometry
 * on every call. It combines fourteen named formulas, four range entries, two geometry records,
 * one path and two handles.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryAdjTwo {
    public static ShapeGeometry buildGeometry() {
        AdjustValue[] adjustValues = new AdjustValue[]{
                new AdjustValue("adj1", 50000L),
                new AdjustValue("adj2", 50000L)};
        // Only the last four nodes, hd2, 3cd4, cd2 and cd4, pass true as the final flag. Among the
        // adjusted formulas, a1 ends with the literal 100000, while a2 ends with a negative
        // constant.
        FormulaNode[] formulaNodes = new FormulaNode[]{
                new FormulaNode("maxAdj2", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false),
                new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
                new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                new FormulaNode("dx1", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                new FormulaNode("x1", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
                new FormulaNode("dy1", (byte) 0, -27273042329603L, -27273042329613L, 200000L, false),
                new FormulaNode("y1", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
                new FormulaNode("y2", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
                new FormulaNode("dx2", (byte) 0, -27273042329618L, -27273042329615L, -27273042329622L, false),
                new FormulaNode("x2", (byte) 1, -27273042329616L, -27273042329620L, 0L, false),
                new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)};
        ShapeRangeValue[] shapeRangeValues = new ShapeRangeValue[]{
                new ShapeRangeValue(-27273042329616L, -27273042329609L, -27273042329623L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329624L),
                new ShapeRangeValue(-27273042329616L, -27273042329611L, -27273042329625L),
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)};
        // The first record leaves its first three slots at Long.MAX_VALUE and ends its triple with
        // the literal 100000. The second record puts Long.MAX_VALUE in the middle three slots
        // instead.
        GeometryRecord[] geometryRecords = new GeometryRecord[]{
                new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329618L),
                new GeometryRecord(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L)};
        // The path has eight command bytes, 1 first and 0 last, against seven coordinate pairs for
        // the seven nonzero bytes.
        SvgPathData[] svgPathData = new SvgPathData[]{new SvgPathData(
                new byte[]{1, 2, 2, 2, 2, 2, 2, 0},
                new long[]{
                        -27273042329608L, -27273042329618L,
                        -27273042329616L, -27273042329618L,
                        -27273042329616L, -27273042329609L,
                        -27273042329610L, -27273042329607L,
                        -27273042329616L, -27273042329611L,
                        -27273042329616L, -27273042329619L,
                        -27273042329608L, -27273042329619L
                },
                0L, 0L, (byte) 1, true, true)};
        // The first handle repeats the path's first pair. The second handle's y matches the path's
        // last pair, while its x constant appears nowhere in the path.
        return new ShapeGeometry(adjustValues, formulaNodes, shapeRangeValues, geometryRecords, svgPathData,
                new PresetHandle(-27273042329608L, -27273042329618L),
                new PresetHandle(-27273042329621L, -27273042329619L));
    }
}
