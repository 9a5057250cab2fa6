/*
 * Creates one fixed preset geometry. It has no adjust values, five named formulas, four range
 * values, a single path and two handles. Each call returns a new ShapeGeometry. The constants are
 * passed as they stand; the last range value's third argument is 0.
 */
package com.belvovio.parser.internal.drawing5;

class ShapePresetFactory {
    public static ShapeGeometry createPresets() {
        final AdjustValue[] adjustValues = new AdjustValue[] {};
        final FormulaNode[] formulas = new FormulaNode[] { new FormulaNode("x2", (byte) 0, -27273042329602L, 3, 4, false), new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
            new FormulaNode("wd4", (byte) 0, -27273042329602L, 1, 4, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1, 2, true), new FormulaNode("cd4", (byte) 0, -27273042329601L, 1, 4, true) };
        final ShapeRangeValue[] rangeValues = new ShapeRangeValue[] {
            new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329613L), new ShapeRangeValue(-27273042329614L, -27273042329607L, -27273042329615L),
            new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329616L), new ShapeRangeValue(-27273042329612L, -27273042329607L, 0L) };
        // One path with four command bytes and six coordinate values, 2 by 2 in size.
        final SvgPathData[] paths = new SvgPathData[] { new SvgPathData(new byte[] { 1, 2, 2, 0 }, new long[] { 0, 0, 2, 0, 1, 2 }, 2, 2, (byte) 1, true, true) };
        final PresetHandle handle_0 = new PresetHandle(-27273042329614L, -27273042329609L);
        final PresetHandle handle_1 = new PresetHandle(-27273042329612L, -27273042329607L);
        return new ShapeGeometry(adjustValues, formulas, rangeValues, null, paths, handle_0, handle_1);
    }
}
