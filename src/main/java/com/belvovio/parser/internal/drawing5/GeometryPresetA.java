/*
 * Builds one fixed ShapeGeometry from constant tables. It makes one adjust value, fourteen formula
 * nodes, four range entries, one geometry record, three paths and two handles, and passes them to
 * the ShapeGeometry constructor in that order. Apart from small literals, most arguments are large
 * negative long constants that recur across formulas, ranges, the record, path values and handles.
 * Changing one occurrence therefore changes which entries share that value. Every create() call
 * builds a new set of objects, so no two callers share the same geometry.
 */
package com.belvovio.parser.internal.drawing5;

class GeometryPresetA {
    public static ShapeGeometry create() {
        // This is the only adjust value. It is named "adj" and its default is 12500.
        AdjustValue adj = new AdjustValue("adj", 12500);

        // Formula a carries the triple 0, 27273042316901L, 25000 with byte code 11. The geometry
        // record below repeats 27273042316901L, 0 and 25000 in its first group, so edits to one
        // should be mirrored in the other.
        FormulaNode a = new FormulaNode("a", (byte) 11, 0, 27273042316901L, 25000, false);
        FormulaNode ch = new FormulaNode("ch", (byte) 0, -27273042329604L, -27273042329612L, 100000, false);
        FormulaNode ch2 = new FormulaNode("ch2", (byte) 0, -27273042329613L, 1, 2, false);
        FormulaNode ch4 = new FormulaNode("ch4", (byte) 0, -27273042329613L, 1, 4, false);
        FormulaNode y3 = new FormulaNode("y3", (byte) 1, -27273042329613L, -27273042329614L, 0, false);
        FormulaNode y4 = new FormulaNode("y4", (byte) 1, -27273042329613L, -27273042329613L, 0, false);
        FormulaNode y6 = new FormulaNode("y6", (byte) 1, -27273042329611L, 0, -27273042329613L, false);
        FormulaNode y7 = new FormulaNode("y7", (byte) 1, -27273042329611L, 0, -27273042329614L, false);
        FormulaNode y5 = new FormulaNode("y5", (byte) 1, -27273042329618L, 0, -27273042329614L, false);
        FormulaNode x3 = new FormulaNode("x3", (byte) 1, -27273042329610L, 0, -27273042329613L, false);
        FormulaNode x4 = new FormulaNode("x4", (byte) 1, -27273042329610L, 0, -27273042329614L, false);
        // cd4, cd2 and 3cd4 are the only nodes whose last flag is true. They share one first
        // operand and differ only in the literal pairs (1, 4), (1, 2) and (3, 4).
        FormulaNode cd4 = new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true);
        FormulaNode cd2 = new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true);
        FormulaNode _3cd4 = new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true);
        // The array keeps declaration order, with y5 after y7, not name order.
        FormulaNode[] formulaArray = new FormulaNode[]{a, ch, ch2, ch4, y3, y4, y6, y7, y5, x3, x4, cd4, cd2, _3cd4};

        ShapeRangeValue sh = new ShapeRangeValue(-27273042329606L, -27273042329613L, -27273042329623L);
        ShapeRangeValue sh0 = new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329624L);
        ShapeRangeValue sh1 = new ShapeRangeValue(-27273042329606L, -27273042329618L, -27273042329625L);
        ShapeRangeValue sh2 = new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L);
        // The four range entries are passed in the order sh, sh0, sh1, sh2. Only sh2 has 0L as its
        // third value.
        ShapeRangeValue[] shArray = new ShapeRangeValue[]{sh, sh0, sh1, sh2};

        // After the flag, the first three arguments match formula a. The next three are
        // Long.MAX_VALUE. The first of the two trailing constants, -27273042329613L, is also the
        // first argument of both handles.
        GeometryRecord geometryRecord = new GeometryRecord(false, 27273042316901L, 0, 25000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L);
        GeometryRecord[] geomertyRecordArray = new GeometryRecord[]{geometryRecord};

        // These 17 op codes and the 44 values below go into the same PathData, so the two arrays
        // describe the first path only as a pair.
        byte[] operation = new byte[]{1, 3, 2, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 3, 3, 0};

        long[] pathValues = new long[]{-27273042329610L, -27273042329614L, -27273042329614L, -27273042329614L, 0L, -27273042329623L, -27273042329622L, -27273042329614L, -27273042329615L, -27273042329615L, 0L, -27273042329624L, -27273042329621L, -27273042329613L, -27273042329614L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329625L, -5400000L, -27273042329608L, -27273042329619L, -27273042329614L, -27273042329614L, -27273042329624L, -10800000L, -27273042329613L, -27273042329618L, -27273042329622L, -27273042329618L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329614L, -27273042329617L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329615L, -27273042329615L, 0L, -10800000L};
        // The three paths differ in their byte argument (1, 5 and 0). Only pathData1 sets the
        // first flag to true, and none sets the second.
        PathData pathData = new PathData(operation, pathValues, 0, 0, (byte) 1, false, false);
        // This second path has eight op codes and twenty values.
        byte[] operation0 = new byte[]{1, 3, 3, 0, 1, 3, 3, 0};
        long[] pathValues0 = new long[]{-27273042329614L, -27273042329617L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329615L, -27273042329615L, 0L, -10800000L, -27273042329622L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329623L, -16200000L, -27273042329615L, -27273042329615L, -27273042329624L, -10800000L};
        PathData pathData0 = new PathData(operation0, pathValues0, 0, 0, (byte) 5, false, false);
        byte[] operation1 = new byte[]{1, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 2, 3, 1, 2, 3, 1, 2, 3, 3, 1, 2};
        long[] pathValues1 = new long[]{-27273042329608L, -27273042329616L, -27273042329614L, -27273042329614L, -27273042329624L, -27273042329623L, -27273042329621L, -27273042329613L, -27273042329621L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329624L, -27273042329624L, -27273042329610L, -27273042329620L, -27273042329614L, -27273042329614L, 0L, -27273042329623L, -27273042329613L, -27273042329618L, -27273042329613L, -27273042329619L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329621L, -27273042329613L, -27273042329622L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329622L, -27273042329613L, -27273042329622L, -27273042329614L, -27273042329615L, -27273042329615L, 0L, -27273042329624L, -27273042329614L, -27273042329617L, -27273042329614L, -27273042329616L, -27273042329615L, -27273042329615L, -27273042329624L, -27273042329624L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329618L};
        PathData pathData1 = new PathData(operation1, pathValues1, 0, 0, (byte) 0, true, false);
        PathData[] pathDataArray = new PathData[]{pathData, pathData0, pathData1};

        // The two handles are passed as the constructor's last two arguments, in this order.
        PresetHandle adjustable = new PresetHandle(-27273042329613L, -27273042329613L);
        PresetHandle adjustable0 = new PresetHandle(-27273042329622L, -27273042329618L);

        return new ShapeGeometry(new AdjustValue[]{adj}, formulaArray, shArray, geomertyRecordArray, pathDataArray, adjustable, adjustable0);
    }
}
