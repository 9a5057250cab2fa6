/*
 * Builds the fixed geometry for one preset shape: no adjust values, seven named formula nodes,
 * four range values, a null fourth argument, one path and two handles. Each call to
 * createPresetGeometry allocates new objects.
 */
package com.belvovio.parser.internal.drawing5;

class ArcGeometry {
    /**
     * The only path pairs five command bytes with eight coordinate values, and all of its
     * coordinates lie between 0 and 5.
     */
    public static ShapeGeometry createPresetGeometry() {
        return new ShapeGeometry(new AdjustValue[0],
                new FormulaNode[]{new FormulaNode("x3", (byte) 0, -27273042329602L, 4L, 5L, false), new FormulaNode("x4", (byte) 0, -27273042329602L, 9L, 10L, false), new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new FormulaNode("wd10", (byte) 0, -27273042329602L, 1L, 10L, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new FormulaNode("wd5", (byte) 0, -27273042329602L, 1L, 5L, true)},
                new ShapeRangeValue[]{new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329614L), new ShapeRangeValue(-27273042329615L, -27273042329607L, -27273042329616L), new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329617L), new ShapeRangeValue(-27273042329613L, -27273042329607L, 0L)}, null,
                new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 0}, new long[]{0L, 0L, 5L, 0L, 4L, 5L, 1L, 5L}, 5L, 5L, (byte) 1, true, true)},
                new PresetHandle(-27273042329618L, -27273042329609L), new PresetHandle(-27273042329612L, -27273042329611L));
    }
}
