/*
 * Builds one fixed geometry description: no adjust values, eleven named formula nodes, eight range
 * values, null as the fourth argument, three paths and two handles.
 */
package com.belvovio.parser.internal.drawing5;

class EllipsePresets {
    /**
     * Each call constructs a new ShapeGeometry from freshly created arrays, so changes to one
     * result do not reach later calls.
     */
    public static ShapeGeometry create() {
        // The first and third paths have the same six command bytes and the same eighteen values;
        // they differ only in their trailing byte and two flags. The second path has four command
        // bytes and eight values. The same long constants recur across formula nodes, range
        // values, paths and handles, so each occurrence has to be edited on its own.
        return new ShapeGeometry(new AdjustValue[0], new FormulaNode[] {new FormulaNode("idx", (byte) 7, -27273042329618L, 2700000L, 0L, false), new FormulaNode(
                "idy",
                (byte) 13,
                -27273042329619L,
                2700000L,
                0L,
                false), new FormulaNode("il", (byte)1, -27273042329606L, 0L, -27273042329612L, false), new FormulaNode("ir", (byte) 1, -27273042329606L, -27273042329612L, 0L, false), new FormulaNode("it", (byte) 1, -27273042329607L, 0L, -27273042329613L, false), new FormulaNode("ib", (byte) 1, -27273042329607L, -27273042329613L, 0L, false), new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true), new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true), new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ShapeRangeValue[] {new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329620L), new ShapeRangeValue(-27273042329614L, -27273042329616L, -27273042329620L), new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329621L), new ShapeRangeValue(-27273042329614L, -27273042329617L, -27273042329622L), new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329622L), new ShapeRangeValue(-27273042329615L, -27273042329617L, -27273042329622L), new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L), new ShapeRangeValue(-27273042329615L, -27273042329616L, -27273042329620L)},
                null, new SvgPathData[] {new SvgPathData(new byte[] {(byte) 1, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 0},
                        new long[] {-27273042329608L, -27273042329607L, -27273042329618L, -27273042329619L, -27273042329621L, -27273042329622L, -27273042329618L, -27273042329619L, -27273042329620L, -27273042329622L, -27273042329618L, -27273042329619L, 0L, -27273042329622L, -27273042329618L, -27273042329619L, -27273042329622L, -27273042329622L}, 0L, 0L, (byte) 1, false, false),
                        new SvgPathData(new byte[] {(byte) 1, (byte) 2, (byte) 1, (byte) 2}, new long[] {-27273042329606L, -27273042329609L, -27273042329606L, -27273042329611L, -27273042329608L, -27273042329607L, -27273042329610L, -27273042329607L}, 0L, 0L, (byte) 0, true, false),
                        new SvgPathData(new byte[] {(byte) 1, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 0},
                                new long[] {-27273042329608L, -27273042329607L, -27273042329618L, -27273042329619L, -27273042329621L, -27273042329622L, -27273042329618L, -27273042329619L, -27273042329620L, -27273042329622L, -27273042329618L, -27273042329619L, 0L, -27273042329622L, -27273042329618L, -27273042329619L, -27273042329622L, -27273042329622L}, 0L, 0L, (byte) 0, true, true)}, new PresetHandle(-27273042329614L, -27273042329616L), new PresetHandle(-27273042329615L, -27273042329617L));
    }
}
