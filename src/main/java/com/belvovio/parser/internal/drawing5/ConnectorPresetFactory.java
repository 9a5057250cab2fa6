/*
 * Creates one fixed preset geometry. It has no adjust values, six named formulas, three range
 * values, a single path and two handles. Each call returns a new ShapeGeometry. The long constants
 * are passed to the constructors as they stand.
 */
package com.belvovio.parser.internal.drawing5;

class ConnectorPresetFactory {
    public static ShapeGeometry createPresets() {
        final AdjustValue[] adjustValues = new AdjustValue[] {};
        final FormulaNode[] formulas = new FormulaNode[] { new FormulaNode("ir", (byte) 0, -27273042329602l, 3, 4, false), new FormulaNode("ib", (byte) 0, -27273042329603l, 3, 4, false),
            new FormulaNode("3cd4", (byte) 0, -27273042329601l, 3, 4, true), new FormulaNode("cd4", (byte) 0, -27273042329601l, 1, 4, true), new FormulaNode("wd4", (byte) 0, -27273042329602l, 1, 4, true),
            new FormulaNode("hd4", (byte) 0, -27273042329603l, 1, 4, true) };
        final ShapeRangeValue[] rangeValues = new ShapeRangeValue[] {
            new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329614L), new ShapeRangeValue(-27273042329606L, -27273042329607L, -27273042329614L),
            new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329615L) };
        // One path with seven command bytes and twelve coordinate values, 2 by 2 in size.
        final SvgPathData[] paths = new SvgPathData[] {
            new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 0 }, new long[] { 0, 0, 2, 0, 1, 1, 2, 2, 0, 2, 1, 1 }, 2, 2, (byte) 1, true, true) };
        final PresetHandle handle_0 = new PresetHandle(-27273042329616L, -27273042329617L);
        final PresetHandle handle_1 = new PresetHandle(-27273042329612L, -27273042329613L);
        return new ShapeGeometry(adjustValues, formulas, rangeValues, null, paths, handle_0, handle_1);
    }
}
