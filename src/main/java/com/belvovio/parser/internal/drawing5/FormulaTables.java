/*
 * Builds one fixed shape geometry from constant tables: no adjust values, thirteen formula nodes,
 * four range values, four paths and two handles. The same large negative constants recur across
 * these parts, so formulas, ranges, path data and handles refer to shared operands. Every call
 * constructs fresh objects, and nothing is cached between calls.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds only a static factory and no state.
 */
class FormulaTables {
    // Builds the fixed guide formulas, ranges, paths and handles of this preset geometry.
    public static ShapeGeometry createFunctionSet() {
        // An empty array, so this geometry takes no adjust values.
        AdjustValue[] adjustValues = new AdjustValue[0];
        // Each node gets a name, a kind byte, three operands and a flag. Nodes e1 to e4, e8 and e9
        // use kind 1 and the rest use kind 0, and only the last three pass true.
        FormulaNode e0 = new FormulaNode("dx2", (byte) 0, -27273042329604L, 3L, 8L, false);
        FormulaNode e1 = new FormulaNode("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false);
        FormulaNode e2 = new FormulaNode("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false);
        FormulaNode e3 = new FormulaNode("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false);
        FormulaNode e4 = new FormulaNode("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false);
        FormulaNode e5 = new FormulaNode("g13", (byte) 0, -27273042329604L, 3L, 4L, false);
        FormulaNode e6 = new FormulaNode("g14", (byte) 0, -27273042329617L, 3L, 4L, false);
        FormulaNode e7 = new FormulaNode("g15", (byte) 0, -27273042329617L, 7L, 8L, false);
        FormulaNode e8 = new FormulaNode("g16", (byte) 1, -27273042329615L, -27273042329618L, 0L, false);
        FormulaNode e9 = new FormulaNode("g17", (byte) 1, -27273042329615L, -27273042329619L, 0L, false);
        FormulaNode e10 = new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true);
        FormulaNode e11 = new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true);
        FormulaNode e12 = new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true);
        // The array order e0 to e12 is kept exactly as declared.
        FormulaNode[] formulas = new FormulaNode[] { e0, e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12 };
        ShapeRangeValue[] rangeValues = new ShapeRangeValue[] {
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329622L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329623L),
                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329624L)
        };
        // data1 is data7 followed by data3, and data2 is data8 followed by data4, so path f0 joins
        // the contents of f3 and f1.
        byte[] data1 = new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 2, 0 };
        long[] data2 = new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
                -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329620L,
                -27273042329607L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L,
                -27273042329621L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329616L,
                -27273042329614L, -27273042329621L, -27273042329614L };
        // The four paths differ in their byte argument and two flags: f0 is (1, false, false), f1
        // is (4, false, false), f2 is (0, true, false) and f3 is (0, true, true).
        SvgPathData f0 = new SvgPathData(data1, data2, 0L, 0L, (byte) 1, false, false);
        byte[] data3 = new byte[] { 1, 2, 2, 0, 1, 2, 2, 2, 0 };
        long[] data4 = new long[] { -27273042329620L, -27273042329607L, -27273042329615L, -27273042329613L,
                -27273042329615L, -27273042329614L, -27273042329621L, -27273042329613L, -27273042329616L,
                -27273042329613L, -27273042329616L, -27273042329614L, -27273042329621L, -27273042329614L
        };
        SvgPathData f1 = new SvgPathData(data3, data4, 0L, 0L, (byte) 4, false, false);
        byte[] data5 = new byte[] { 1, 2, 2, 0, 1, 2, 2, 2, 0 };
        // data6 matches data4 except that its fourth and sixth entries are swapped.
        long[] data6 = new long[] { -27273042329620L, -27273042329607L, -27273042329615L, -27273042329614L,
                -27273042329615L, -27273042329613L, -27273042329621L, -27273042329613L, -27273042329616L,
                -27273042329613L, -27273042329616L, -27273042329614L, -27273042329621L, -27273042329614L
        };
        SvgPathData f2 = new SvgPathData(data5, data6, 0L, 0L, (byte) 0, true, false);
        byte[] data7 = new byte[] { 1, 2, 2, 2, 0 };
        long[] data8 = new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
                -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L
        };
        SvgPathData f3 = new SvgPathData(data7, data8, 0L, 0L, (byte) 0, true, true);
        SvgPathData[] paths = new SvgPathData[] { f0, f1, f2, f3 };
        // The handles' operand pairs match the first and second pairs of data8.
        PresetHandle handle1 = new PresetHandle(-27273042329608L, -27273042329609L);
        PresetHandle handle2 = new PresetHandle(-27273042329610L, -27273042329611L);
        // The fourth constructor argument is null, and the two handles are passed after the paths.
        return new ShapeGeometry(adjustValues, formulas, rangeValues, null, paths, handle1, handle2);
    }
}
