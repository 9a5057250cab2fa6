/*
 * Builds one fixed geometry description with a single adjust value named adj, defaulting to 16667.
 * It also holds ten formula nodes, four range values, one geometry record, one path and two
 * handles.
 */
package com.belvovio.parser.internal.drawing5;

class RoundRectPresets {
    /**
     * Each call returns a new ShapeGeometry built from freshly created arrays.
     */
    public static ShapeGeometry create() {
        // Formula node a and the geometry record carry the same constant together with 0 and
        // 50000. The single path has nine command bytes and twenty-four values, with -5400000
        // closing each group of six values.
        return new ShapeGeometry(new AdjustValue[] {new AdjustValue("adj", 16667L)}, new FormulaNode[] {new FormulaNode("a", (byte) 11, 0L, 27273042316901L, 50000L, false), new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false), new FormulaNode("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false), new FormulaNode("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false), new FormulaNode("il", (byte) 0, -27273042329613L, 29289L, 100000L, false), new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329616L, false), new FormulaNode("ib", (byte) 1, -27273042329611L, 0L, -27273042329616L, false), new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ShapeRangeValue[] {new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329619L), new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329620L), new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329621L), new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)},
                new GeometryRecord[] {new GeometryRecord(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)},
                new SvgPathData[] {new SvgPathData(new byte[] {(byte) 1, (byte) 3, (byte) 2, (byte) 3, (byte) 2, (byte) 3, (byte) 2, (byte) 3, (byte) 0},
                        new long[] {-27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329621L, -5400000L, -27273042329614L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329620L, -5400000L, -27273042329610L, -27273042329615L, -27273042329613L, -27273042329613L, -27273042329619L, -5400000L, -27273042329613L, -27273042329611L, -27273042329613L, -27273042329613L, 0L, -5400000L}, 0L, 0L, (byte) 1, true, true)}, new PresetHandle(-27273042329616L, -27273042329616L), new PresetHandle(-27273042329617L, -27273042329618L));
    }
}
