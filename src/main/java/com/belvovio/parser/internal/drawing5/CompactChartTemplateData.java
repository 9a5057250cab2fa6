/*
 * Builds a second fixed ShapeGeometry from literals, this one with an empty adjust array and null
 * passed where geometry records would go. It supplies eight named formula nodes, four range
 * values, four path entries and two handles, all passed by position to the ShapeGeometry
 * constructor.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Stateless holder whose only member is the static factory below.
 */
class CompactChartTemplateData
{
    /**
     * Creates a fresh ShapeGeometry and fresh arrays on every call, including the empty adjust
     * array, so no result is shared between callers.
     */
    public static ShapeGeometry createTemplate()
    {
        // The formulas are dx2, g9 to g12, then cd4, cd2 and 3cd4, and only these last three set
        // the flag. The first path's byte and long arrays are the fourth path's arrays followed by
        // the second path's, and the second and third paths carry identical arrays. The paths
        // differ in the byte after the two zeros (1, 4, 0, 0) and in the two booleans, which only
        // the fourth path sets both to true. Each handle reuses an operand pair from the fourth
        // path's long array: the first pair and the third.
        return new ShapeGeometry((AdjustValue[])new AdjustValue[0],
            (FormulaNode[])new FormulaNode[]{(FormulaNode)new FormulaNode((String)"dx2", (byte)0,
            (long)(long) -27273042329604L, (long)(long)3, (long)(long)8, (boolean)false),
            (FormulaNode)new FormulaNode((String)"g9", (byte)1, (long)(long) -27273042329607L,
            (long)(long)0, (long)(long) -27273042329612L, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"g10", (byte)1, (long)(long) -27273042329607L, (long)(long) -27273042329612L,
            (long)(long)0, (boolean)false), (FormulaNode)new FormulaNode((String)"g11", (byte)1,
            (long)(long) -27273042329606L, (long)(long)0, (long)(long) -27273042329612L, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"g12", (byte)1, (long)(long) -27273042329606L, (long)(long) -27273042329612L,
            (long)(long)0, (boolean)false), (FormulaNode)new FormulaNode((String)"cd4", (byte)0,
            (long)(long) -27273042329601L, (long)(long)1, (long)(long)4, (boolean)true), (FormulaNode)new FormulaNode(
            (String)"cd2", (byte)0, (long)(long) -27273042329601L, (long)(long)1, (long)(long)2,
            (boolean)true), (FormulaNode)new FormulaNode((String)"3cd4", (byte)0,
            (long)(long) -27273042329601L, (long)(long)3, (long)(long)4, (boolean)true)},
            (ShapeRangeValue[])new ShapeRangeValue[]{(ShapeRangeValue)new ShapeRangeValue((long)(long) -27273042329610L,
            (long)(long) -27273042329607L, (long)(long)0), (ShapeRangeValue)new ShapeRangeValue(
            (long)(long) -27273042329606L, (long)(long) -27273042329611L, (long)(long) -27273042329617L),
            (ShapeRangeValue)new ShapeRangeValue((long)(long) -27273042329608L, (long)(long) -27273042329607L,
            (long)(long) -27273042329618L), (ShapeRangeValue)new ShapeRangeValue(
            (long)(long) -27273042329606L, (long)(long) -27273042329609L, (long)(long) -27273042329619L)},
            (GeometryRecord[])null, (SvgPathData[])new SvgPathData[]{new SvgPathData((byte[])new byte[]{1, 2,
                2, 2, 0, 1, 2, 2, 0}, (long[])new long[]{ -27273042329608L, -27273042329609L,
                -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L,
                -27273042329608L, -27273042329611L, -27273042329615L, -27273042329607L,
                -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L
                }, 0, 0, (byte)1, false, false), new SvgPathData(
                (byte[])new byte[]{1, 2, 2, 0}, (long[])new long[]{ -27273042329615L, -27273042329607L,
                    -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L}, 0, 0,
                    (byte)4, false, false), new SvgPathData((byte[])new byte[]{1, 2, 2, 0},
                    (long[])new long[]{ -27273042329615L, -27273042329607L, -27273042329616L,
                        -27273042329613L, -27273042329616L, -27273042329614L}, 0, 0, (byte)0, true, false),
                    new SvgPathData((byte[])new byte[]{1, 2, 2, 2, 0}, (long[])new long[]{
                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
                        -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                        0, 0, (byte)0, true, true)},
            (PresetHandle)new PresetHandle((long)(long) -27273042329608L, (long)(long) -27273042329609L),
            (PresetHandle)new PresetHandle((long)(long) -27273042329610L, (long)(long) -27273042329611L));
    }
}
