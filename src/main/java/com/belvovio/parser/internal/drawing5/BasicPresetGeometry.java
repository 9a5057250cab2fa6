/*
 * Builds a preset definition and returns it as a new ShapeGeometry on each call. It has no adjust
 * values and no record array, plus seven opcode-0 formulas, four range entries, one path and two
 * handles.
 */
package com.belvovio.parser.internal.drawing5;

class BasicPresetGeometry {
    /**
     * The adjust argument is an empty array while the record argument is null, so ShapeGeometry
     * receives both an empty array and a null, in different slots.
     */
    public static ShapeGeometry createDefinition() {
        // Formulas ir and ib use the same (constant, 3, 4) operand pattern as 3cd4, yet keep a
        // false final flag, so the flag does not follow from the operands. The path has four
        // commands before the trailing 0 and four point pairs, one pair per command.
        return new ShapeGeometry(
                new AdjustValue[0],
                new FormulaNode[]{
                        new FormulaNode("ir", (byte) 0, -27273042329602L, 3L, 4L, false),
                        new FormulaNode("ib", (byte) 0, -27273042329603L, 3L, 4L, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormulaNode("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                        new FormulaNode("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)
                },
                new ShapeRangeValue[]{
                        new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329614L),
                        new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329615L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329616L),
                        new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)
                },
                null,
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{(byte) 1,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 2,
                                        (byte) 0},
                                new long[]{-27273042329608L, -27273042329607L,
                                        -27273042329606L, -27273042329609L,
                                        -27273042329610L, -27273042329607L,
                                        -27273042329606L, -27273042329611L},
                                0L, 0L, (byte) 1, true, true)
                },
                new PresetHandle(-27273042329617L, -27273042329618L),
                new PresetHandle(-27273042329612L, -27273042329613L));
    }
}
