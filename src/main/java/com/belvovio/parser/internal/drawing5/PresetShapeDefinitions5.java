/*
 * Builds the fixed geometry of one preset shape as constructor data for ShapeGeometry: one adjust
 * value "adj" defaulting to 50000, nine named formula nodes, four range values, one geometry
 * record, one path and two handles. The large negative long literals are passed as they stand next
 * to small literal operands, and no calculation happens here. ShapeGeometry and its part types
 * interpret every value, so the position of each argument matters.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeDefinitions5 {
    /**
     * Each call constructs fresh arrays and objects, so no returned geometry shares its parts with
     * one returned by an earlier call.
     */
    public static ShapeGeometry createPresetGeometry() {
        // Formula nodes are listed in a fixed order from "maxAdj" to "cd4"; the last three pass
        // true as their final flag and the first six pass false.
        return new ShapeGeometry(new AdjustValue[] {
                new AdjustValue("adj", 50000)
        },
                new FormulaNode[] {
                        new FormulaNode("maxAdj", (byte) 0, 100000, -27273042329602L, -27273042329604L, false),
                        new FormulaNode("a", (byte) 11, 0, 27273042316901L, -27273042329612L, false),
                        new FormulaNode("dx1", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                        new FormulaNode("x1", (byte) 1, -27273042329610L, 0, -27273042329614L, false),
                        new FormulaNode("ir", (byte) 2, -27273042329615L, -27273042329610L, 2, false),
                        new FormulaNode("x2", (byte) 0, -27273042329615L, 1, 2, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true)
                },
                new ShapeRangeValue[] {
                        new ShapeRangeValue(-27273042329617L, -27273042329609L, -27273042329618L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329619L),
                        new ShapeRangeValue(-27273042329617L, -27273042329611L, -27273042329620L),
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0)
                },
                new GeometryRecord[] {
                        new GeometryRecord(false, 27273042316901L, 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L)
                },
                new SvgPathData[] {
                        new SvgPathData(new byte[] {
                                1,
                                2,
                                2,
                                2,
                                2,
                                0
                        },
                                new long[] {
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329615L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329607L,
                                        -27273042329615L,
                                        -27273042329611L,
                                        -27273042329608L,
                                        -27273042329611L
                                },
                                0,
                                0,
                                (byte) 1,
                                true,
                                true)
                },
                new PresetHandle(-27273042329608L, -27273042329609L),
                new PresetHandle(-27273042329616L, -27273042329611L));
    }
}
