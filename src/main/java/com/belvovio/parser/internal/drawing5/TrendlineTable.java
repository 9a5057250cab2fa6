/*
 * Builds a fixed preset shape geometry entirely from literal tables: no adjust values, thirteen
 * named formula nodes, four range values, four path data entries and two handles. The class holds
 * no state, and createTable assembles everything in a single constructor call.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Preset shape geometry definition.
 */
class TrendlineTable {
    /**
     * Each call builds new arrays and a new ShapeGeometry, so two returned geometries never share
     * the arrays created here.
     */
    public static ShapeGeometry createTable() {
        // Arguments in order are: an empty adjust array, the formula nodes, the range values,
        // null, the path data, then two handles. Each formula node has a name, a byte, three long
        // operands and a flag; only cd4, cd2 and 3cd4 have the flag set to true. The second and
        // third paths share their command bytes and their first five coordinate pairs, but differ
        // in the order of the last four pairs, the trailing byte and the flags. The fourth path
        // repeats the first path's first four coordinate pairs, and the two handles reuse that
        // path's first and third pairs.
        return new ShapeGeometry(new AdjustValue[0],
                new FormulaNode[]{new FormulaNode("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                        new FormulaNode("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                        new FormulaNode("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false),
                        new FormulaNode("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                        new FormulaNode("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                        new FormulaNode("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
                        new FormulaNode("g14", (byte) 0, -27273042329617L, 1L, 8L, false),
                        new FormulaNode("g15", (byte) 0, -27273042329617L, 1L, 4L, false),
                        new FormulaNode("g16", (byte) 1, -27273042329615L, -27273042329618L, 0L, false),
                        new FormulaNode("g17", (byte) 1, -27273042329615L, -27273042329619L, 0L, false),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)},
                new ShapeRangeValue[]{new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329622L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329623L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329624L)},
                null,
                new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 0, 1, 2, 2,
                        0, 1, 2, 2, 2, 0},
                        new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
                                -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L,
                                -27273042329621L, -27273042329607L, -27273042329616L, -27273042329613L,
                                -27273042329616L, -27273042329614L, -27273042329620L, -27273042329613L,
                                -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L,
                                -27273042329620L, -27273042329614L},
                        0L, 0L, (byte) 1, false, false),
                        new SvgPathData(new byte[]{1, 2, 2, 0, 1,
                                2, 2, 2, 0},
                                new long[]{-27273042329621L, -27273042329607L,
                                        -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L,
                                        -27273042329620L, -27273042329613L, -27273042329615L, -27273042329613L,
                                        -27273042329615L, -27273042329614L, -27273042329620L, -27273042329614L},
                                0L, 0L, (byte) 4, false, false),
                        new SvgPathData(new byte[]{1, 2, 2, 0, 1,
                                2, 2, 2, 0},
                                new long[]{-27273042329621L, -27273042329607L,
                                        -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L,
                                        -27273042329620L, -27273042329613L, -27273042329620L, -27273042329614L,
                                        -27273042329615L, -27273042329614L, -27273042329615L, -27273042329613L},
                                0L, 0L, (byte) 0, true, false),
                        new SvgPathData(new byte[]{1, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L,
                                        -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L,
                                        -27273042329608L, -27273042329611L},
                                0L, 0L, (byte) 0, true, true)},
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329610L, -27273042329611L));
    }
}
