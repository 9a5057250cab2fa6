/*
 * Builds a preset shape geometry with no adjust values and no geometry records, five formula
 * nodes, four range values, one four-command path and two handles.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryFactory3 {
    /**
     * The path pairs command bytes {1, 2, 2, 0} with six literal values plus the two trailing 2s
     * passed alongside them, and each call returns newly allocated objects.
     */
    public static ShapeGeometry createBaseGeometry() {
        return new ShapeGeometry(new AdjustValue[0],
                new FormulaNode[]{new FormulaNode("x2", (byte) 0, -27273042329602L, 3L, 4L, false),
                        new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormulaNode("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                        new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ShapeRangeValue[]{new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329613L),
                        new ShapeRangeValue(-27273042329614L, -27273042329607L, -27273042329615L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329616L),
                        new ShapeRangeValue(-27273042329612L, -27273042329607L, 0L)}, null,
                new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 0},
                        new long[]{0L, 2L, 1L, 0L, 2L, 2L}, 2L, 2L, (byte) 1, true,
                        true)},
                new PresetHandle(-27273042329614L, -27273042329607L), new PresetHandle(-27273042329612L, -27273042329611L));
    }
}
