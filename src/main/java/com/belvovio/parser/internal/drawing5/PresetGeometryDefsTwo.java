/*
 * Builds one fixed preset shape geometry from constant tables: no adjust values, 23 named formula
 * nodes, four range entries, no format table and four paths, plus two corner points. The formula
 * operands, range entries, path coordinates and corners are given as long constants, and the same
 * constants recur across tables, so a table entry's meaning depends on the others. Each call
 * allocates new arrays and returns a new ShapeGeometry.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryDefsTwo {

    public static ShapeGeometry createPresetGeometryAlt() {
        AdjustValue[] adjustTable = new AdjustValue[0];

        // Each node holds a name, an operation byte (only 0 or 1 here), three operands and a flag.
        // Nodes g14–g18 and g27 share a first operand and differ only in the pair after it: (7,8),
        // (3,4), (5,8), (3,8), (1,4), (1,8). Only the last three nodes, cd4, cd2 and 3cd4, set the
        // flag; they share one first operand, with pairs (1,4), (1,2) and (3,4).
        FormulaNode[] formulaTable = new FormulaNode[]{
                new FormulaNode("dx2", (byte) 0, -27273042329604L, 3, 8, false),
                new FormulaNode("g9", (byte) 1, -27273042329607L, 0, -27273042329612L, false),
                new FormulaNode("g10", (byte) 1, -27273042329607L, -27273042329612L, 0, false),
                new FormulaNode("g11", (byte) 1, -27273042329606L, 0, -27273042329612L, false),
                new FormulaNode("g12", (byte) 1, -27273042329606L, -27273042329612L, 0, false),
                new FormulaNode("g13", (byte) 0, -27273042329604L, 3, 4, false),
                new FormulaNode("g14", (byte) 0, -27273042329617L, 7, 8, false),
                new FormulaNode("g15", (byte) 0, -27273042329617L, 3, 4, false),
                new FormulaNode("g16", (byte) 0, -27273042329617L, 5, 8, false),
                new FormulaNode("g17", (byte) 0, -27273042329617L, 3, 8, false),
                new FormulaNode("g18", (byte) 0, -27273042329617L, 1, 4, false),
                new FormulaNode("g19", (byte) 1, -27273042329613L, -27273042329619L, 0, false),
                new FormulaNode("g20", (byte) 1, -27273042329613L, -27273042329620L, 0, false),
                new FormulaNode("g21", (byte) 1, -27273042329613L, -27273042329622L, 0, false),
                new FormulaNode("g22", (byte) 1, -27273042329615L, -27273042329618L, 0, false),
                new FormulaNode("g23", (byte) 1, -27273042329615L, -27273042329619L, 0, false),
                new FormulaNode("g24", (byte) 1, -27273042329615L, -27273042329620L, 0, false),
                new FormulaNode("g25", (byte) 1, -27273042329615L, -27273042329621L, 0, false),
                new FormulaNode("g26", (byte) 1, -27273042329615L, -27273042329622L, 0, false),
                new FormulaNode("g27", (byte) 0, -27273042329617L, 1, 8, false),
                new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true)
        };

        // Four range entries of three longs each; the first has 0 as its third value and the other
        // three each have a different constant.
        ShapeRangeValue[] rectTable = new ShapeRangeValue[]{
                new ShapeRangeValue(-27273042329610L, -27273042329607L, 0),
                new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329632L),
                new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329633L),
                new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329634L)
        };

        // The format table is passed as null, while the adjust table above is an empty array, so
        // ShapeGeometry receives both forms of an absent table.
        FormatEntry[] formatTable = null;

        // Each path is a command-byte array with a matching long array of operands, followed by
        // two zeros, a byte and two flags. The first path's commands are the fourth path's
        // commands followed by the second path's, and its long array likewise starts with the
        // fourth path's eight values and then repeats the second path's values, so it joins both
        // sequences in one path. The third path has sixteen commands like the second, in a
        // different arrangement. The trailing bytes are 1, 4, 0 and 0, and only the last two paths
        // set the first flag.
        SvgPathData[] pathTable = new SvgPathData[]{new SvgPathData(
                new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 3, 2, 3, 2, 0},
                new long[]{
                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                        -27273042329611L, -27273042329608L, -27273042329611L, -27273042329616L, -27273042329625L,
                        -27273042329627L, -27273042329613L, -27273042329606L, -27273042329625L, -27273042329628L,
                        -27273042329625L, -27273042329628L, -27273042329624L, -27273042329631L, -27273042329631L, 0,
                        -27273042329632L, -27273042329629L, -27273042329623L, -27273042329631L, -27273042329631L,
                        -27273042329632L, -27273042329632L, -27273042329630L, -27273042329625L, -27273042329615L,
                        -27273042329625L, -27273042329615L, -27273042329624L, -27273042329621L, -27273042329621L,
                        -27273042329633L, -5400000, -27273042329606L, -27273042329614L, -27273042329621L, -27273042329621L,
                        -27273042329632L, -5400000, -27273042329626L, -27273042329625L}, 0, 0, (byte) 1, false, false),
                new SvgPathData(new byte[]{1, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 3, 2, 3, 2, 0},
                        new long[]{
                                -27273042329616L, -27273042329625L, -27273042329627L, -27273042329613L, -27273042329606L,
                                -27273042329625L, -27273042329628L, -27273042329625L, -27273042329628L, -27273042329624L,
                                -27273042329631L, -27273042329631L, 0, -27273042329632L, -27273042329629L, -27273042329623L,
                                -27273042329631L, -27273042329631L, -27273042329632L, -27273042329632L, -27273042329630L,
                                -27273042329625L, -27273042329615L, -27273042329625L, -27273042329615L, -27273042329624L,
                                -27273042329621L, -27273042329621L, -27273042329633L, -5400000, -27273042329606L, -27273042329614L,
                                -27273042329621L, -27273042329621L, -27273042329632L, -5400000, -27273042329626L, -27273042329625L}, 0, 0, (byte) 4, false, false),
                new SvgPathData(new byte[]{1, 2, 2, 3, 2, 3, 2, 2, 2, 3, 2, 3, 2, 2, 2, 0},
                        new long[]{
                                -27273042329616L, -27273042329625L, -27273042329626L, -27273042329625L, -27273042329626L,
                                -27273042329624L, -27273042329621L, -27273042329621L, 0, -27273042329632L, -27273042329629L,
                                -27273042329614L, -27273042329621L, -27273042329621L, -27273042329632L, -27273042329632L,
                                -27273042329615L, -27273042329625L, -27273042329630L, -27273042329625L, -27273042329630L,
                                -27273042329624L, -27273042329631L, -27273042329631L, -27273042329633L, -5400000, -27273042329606L,
                                -27273042329623L, -27273042329631L, -27273042329631L, -27273042329632L, -5400000, -27273042329628L,
                                -27273042329625L, -27273042329606L, -27273042329625L, -27273042329627L, -27273042329613L}, 0, 0, (byte) 0, true, false),
                new SvgPathData(new byte[]{1, 2, 2, 2, 0},
                        new long[]{
                                -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                                -27273042329611L, -27273042329608L, -27273042329611L}, 0, 0, (byte) 0, true, true)
        };


        // The two corner points repeat the first and third coordinate pairs of the fourth path.
        return new ShapeGeometry(adjustTable, formulaTable, rectTable, formatTable, pathTable, new GeometryRect(-27273042329608L, -27273042329609L), new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
