/*
 * Builds one fixed ShapeGeometry entirely from literals, with no input and no computation. The
 * constructor receives, by position, one adjust value named adj set to 12500, fourteen named
 * formula nodes, four range values, a single geometry record, three path entries and two handles.
 * The same large negative constants recur across the formulas, ranges, path operand arrays and
 * handles, so one literal can appear in many places, and editing one occurrence changes only that
 * entry. The only way in is the static factory, which hands the finished object back to its
 * caller.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Package-private holder with no fields; its single member is the static factory below, so no
 * instance is ever needed.
 */
class ChartTemplateData
{
    /**
     * Returns a new ShapeGeometry on every call, because every array and element object is created
     * inside the return expression. Two calls therefore never share arrays built here, and a
     * caller may change its result without affecting the next call. Nothing here can fail except
     * what the constructors themselves do.
     */
    public static ShapeGeometry createTemplate()
    {
        // Arguments run in a fixed order: adjust values, formula nodes, range values, geometry
        // records, path data, then two handles. Each formula node takes a name, a byte, three long
        // operands and a flag; of the fourteen, only 3cd4, cd4 and cd2 set the flag. The geometry
        // record holds false, three Long.MAX_VALUE fields, then 27273042316901, 0 and 25000, the
        // same three literals formula a uses in another order. Each path entry pairs a byte
        // sequence with a long array, followed by two zeros, a byte (1, 5, then 0) and two
        // booleans; only the third path sets the first boolean.
        return new ShapeGeometry((AdjustValue[])new AdjustValue[]{(AdjustValue)new AdjustValue((String)"adj", (long)(long)12500)},
            (FormulaNode[])new FormulaNode[]{(FormulaNode)new FormulaNode((String)"a", (byte)11, (long)(long)0, (long)(long)27273042316901L, (long)(long)25000,
            (boolean)false), (FormulaNode)new FormulaNode((String)"ch", (byte)0, (long)(long) -27273042329604L,
            (long)(long) -27273042329612L, (long)(long)100000, (boolean)false), (FormulaNode)new FormulaNode((String)"ch2",
            (byte)0, (long)(long) -27273042329613L, (long)(long)1, (long)(long)2, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"ch4", (byte)0, (long)(long) -27273042329613L, (long)(long)1, (long)(long)4, (boolean)false), (FormulaNode)new FormulaNode((String)"x3",
            (byte)1, (long)(long) -27273042329613L, (long)(long) -27273042329614L, (long)(long)0, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"x4", (byte)1, (long)(long) -27273042329613L, (long)(long) -27273042329613L, (long)(long)0,
            (boolean)false), (FormulaNode)new FormulaNode((String)"x6", (byte)1, (long)(long) -27273042329610L, (long)(long)0,
            (long)(long) -27273042329613L, (boolean)false), (FormulaNode)new FormulaNode((String)"x7", (byte)1,
            (long)(long) -27273042329610L, (long)(long)0, (long)(long) -27273042329614L, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"x5", (byte)1, (long)(long) -27273042329618L, (long)(long)0, (long)(long) -27273042329614L, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"y3", (byte)1, (long)(long) -27273042329611L, (long)(long)0, (long)(long) -27273042329613L, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"y4", (byte)1, (long)(long) -27273042329611L, (long)(long)0, (long)(long) -27273042329614L, (boolean)false), (FormulaNode)new FormulaNode(
            (String)"3cd4", (byte)0, (long)(long) -27273042329601L, (long)(long)3, (long)(long)4, (boolean)true), (FormulaNode)new FormulaNode(
            (String)"cd4", (byte)0, (long)(long) -27273042329601L, (long)(long)1, (long)(long)4, (boolean)true), (FormulaNode)new FormulaNode((String)"cd2",
            (byte)0, (long)(long) -27273042329601L, (long)(long)1, (long)(long)2, (boolean)true)},
            (ShapeRangeValue[])new ShapeRangeValue[]{(ShapeRangeValue)new ShapeRangeValue((long)(long) -27273042329606L, (long)(long) -27273042329609L, (long)(long) -27273042329623L), (ShapeRangeValue)new ShapeRangeValue(
            (long)(long) -27273042329613L, (long)(long) -27273042329607L, (long)(long)0), (ShapeRangeValue)new ShapeRangeValue((long)(long) -27273042329606L,
            (long)(long) -27273042329611L, (long)(long) -27273042329624L), (ShapeRangeValue)new ShapeRangeValue(
            (long)(long) -27273042329618L, (long)(long) -27273042329607L, (long)(long) -27273042329625L)},
            (GeometryRecord[])new GeometryRecord[]{(GeometryRecord)new GeometryRecord((boolean)false, (long)(long)Long.MAX_VALUE,
            (long)(long)Long.MAX_VALUE, (long)(long)Long.MAX_VALUE, (long)(long)27273042316901L,
            (long)(long)0, (long)(long)25000, (long)(long) -27273042329608L, (long)(long) -27273042329613L)},
            (SvgPathData[])new SvgPathData[]{new SvgPathData((byte[])new byte[]{1, 3, 2, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 3, 3, 0},
            (long[])new long[]{ -27273042329614L, -27273042329611L, -27273042329614L, -27273042329614L,
                -27273042329624L, -5400000, -27273042329614L, -27273042329622L, -27273042329615L,
                -27273042329615L, -27273042329624L, -10800000, -27273042329613L, -27273042329621L,
                -27273042329613L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329625L,
                -27273042329624L, -27273042329619L, -27273042329609L, -27273042329614L, -27273042329614L,
                -27273042329623L, -27273042329625L, -27273042329618L, -27273042329613L, -27273042329618L,
                -27273042329622L, -27273042329614L, -27273042329614L, (long)(long)0, -27273042329624L,
                -27273042329617L, -27273042329614L, -27273042329614L, -27273042329614L, (long)(long)0,
                -27273042329624L, -27273042329615L, -27273042329615L, -27273042329624L, -27273042329625L},
            0, 0, (byte)1, false, false), new SvgPathData((byte[])new byte[]{1, 3, 3, 0, 1, 3, 3, 0},
            (long[])new long[]{ -27273042329617L, -27273042329614L, -27273042329614L, -27273042329614L,
                (long)(long)0, -27273042329624L, -27273042329615L, -27273042329615L, -27273042329624L,
                -27273042329625L, -27273042329613L, -27273042329622L, -27273042329614L,
                -27273042329614L, (long)(long)0, -27273042329623L, -27273042329615L,
                -27273042329615L, -27273042329623L, -27273042329625L}, 0, 0, (byte)5, false, false), new SvgPathData(
                (byte[])new byte[]{1, 2, 3, 2, 3, 2, 2, 3, 2, 3, 0, 1, 3, 3, 2, 1, 2, 1, 3, 2, 1, 3, 2},
                (long[])new long[]{ -27273042329613L, -27273042329621L, -27273042329613L, -27273042329614L,
                    -27273042329614L, -27273042329614L, -27273042329625L, -27273042329624L,
                    -27273042329619L, -27273042329609L, -27273042329614L, -27273042329614L,
                    -27273042329623L, -27273042329625L, -27273042329618L, -27273042329613L,
                    -27273042329618L, -27273042329622L, -27273042329614L, -27273042329614L,
                    (long)(long)0, -27273042329624L, -27273042329614L, -27273042329611L, -27273042329614L,
                    -27273042329614L, -27273042329624L, -27273042329625L, -27273042329616L, -27273042329609L,
                    -27273042329614L, -27273042329614L, -27273042329623L, -27273042329625L, -27273042329615L,
                    -27273042329615L, -27273042329624L, -27273042329625L, -27273042329617L, -27273042329614L,
                    -27273042329618L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329614L,
                    -27273042329621L, -27273042329615L, -27273042329615L, -27273042329623L, -27273042329625L,
                    -27273042329613L, -27273042329622L, -27273042329614L, -27273042329611L, -27273042329614L,
                    -27273042329614L, -27273042329624L, -5400000, -27273042329613L, -27273042329621L},
                0, 0, (byte)0, true, false)},
            (PresetHandle)new PresetHandle((long)(long) -27273042329613L, (long)(long) -27273042329613L),
            (PresetHandle)new PresetHandle((long)(long) -27273042329618L, (long)(long) -27273042329622L));
    }
}
