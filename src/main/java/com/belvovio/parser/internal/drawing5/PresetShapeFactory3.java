/*
 * Builds one fixed preset geometry entirely from literal tables, passing adjust values, named
 * formula nodes, range values, geometry records, one path and two preset handles in that order to
 * the ShapeGeometry constructor. The class keeps no state, and every call constructs a new
 * ShapeGeometry with identical contents. Any edit to a constant changes the built shape.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Preset shape geometry factory.
 */
class PresetShapeFactory3 {
    /**
     * Each call allocates a new geometry and new arrays, so a returned instance is not shared with
     * other callers.
     */
    public static ShapeGeometry createPresetGeometry() {
        // Two adjust values default to 16667 and 0. Of the sixteen formula nodes, only the last
        // three set the final flag to true, and they take the integer pairs 1 and 4, 1 and 2, and
        // 3 and 4 where the others take larger constants. The two geometry records repeat the
        // constants 27273042316901 and 27273042316902 given as the third argument of the first two
        // formula nodes, each followed by 0 and 50000. The path pairs ten bytes with twenty-six
        // long values.
        return new ShapeGeometry(
                new AdjustValue[] {
                        new AdjustValue("adj1", 16667),
                        new AdjustValue("adj2", 0) },
                new FormulaNode[] {
                        new FormulaNode("a1", (byte) 11, 0, 27273042316901L, 50000, false),
                        new FormulaNode("a2", (byte) 11, 0, 27273042316902L, 50000, false),
                        new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                        new FormulaNode("y1", (byte) 1, -27273042329611L, 0, -27273042329614L, false),
                        new FormulaNode("a", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                        new FormulaNode("x2", (byte) 1, -27273042329610L, 0, -27273042329616L, false),
                        new FormulaNode("y2", (byte) 1, -27273042329611L, 0, -27273042329616L, false),
                        new FormulaNode("dx1", (byte) 0, -27273042329614L, 29289, 100000, false),
                        new FormulaNode("dx2", (byte) 0, -27273042329616L, 29289, 100000, false),
                        new FormulaNode("d", (byte) 1, -27273042329619L, 0, -27273042329620L, false),
                        new FormulaNode("dx", (byte) 3, -27273042329621L, -27273042329619L, -27273042329620L, false),
                        new FormulaNode("ir", (byte) 1, -27273042329610L, 0, -27273042329622L, false),
                        new FormulaNode("ib", (byte) 1, -27273042329611L, 0, -27273042329622L, false),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true) },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329625L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329626L),
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329627L) },
                new GeometryRecord[] {
                        new GeometryRecord(false, 27273042316901L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE,
                                Long.MAX_VALUE, -27273042329614L, -27273042329609L),
                        new GeometryRecord(false, 27273042316902L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE,
                                Long.MAX_VALUE, -27273042329617L, -27273042329609L) },
                new SvgPathData[] {
                        new SvgPathData(new byte[] { 1, 2, 3, 2, 3, 2, 3, 2, 3, 0 },
                                new long[] { -27273042329614L, -27273042329609L, -27273042329617L, -27273042329609L,
                                        -27273042329616L,
                                        -27273042329616L, -27273042329627L, -27273042329625L, -27273042329610L,
                                        -27273042329615L,
                                        -27273042329614L, -27273042329614L, 0, -27273042329625L, -27273042329616L,
                                        -27273042329611L,
                                        -27273042329616L, -27273042329616L, -27273042329625L, -27273042329625L,
                                        -27273042329608L,
                                        -27273042329614L, -27273042329614L, -27273042329614L, -27273042329626L,
                                        -27273042329625L },
                                0, 0, (byte) 1, true,
                                true) },
                new PresetHandle(-27273042329622L, -27273042329622L),
                new PresetHandle(-27273042329623L, -27273042329624L));
    }
}
