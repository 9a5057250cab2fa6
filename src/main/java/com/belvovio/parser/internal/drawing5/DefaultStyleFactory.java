package com.belvovio.parser.internal.drawing5;

class DefaultStyleFactory {
    /**
     * Returns a new geometry with no adjust values or formulas and two paths, whose last three
     * arguments differ, leaving the remaining slots null.
     */
    public static ShapeGeometry createDefaultStyle() {
        AdjustValue[] adjustValues = new AdjustValue[0];
        FormulaNode[] formulas = new FormulaNode[0];
        SvgPathData[] paths = new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 1, 2, 1, 2}, new long[]{0L, 0L, 10L, 10L, 0L, 10L, 10L, 0L, 5L, 0L, 5L, 10L}, 10L, 10L, (byte) 0, true, false), new SvgPathData(new byte[]{1, 2, 2, 2, 0}, new long[]{0L, 0L, 0L, 10L, 10L, 10L, 10L, 0L}, 10L, 10L, (byte) 1, false, true)};
        ShapeGeometry geometry = new ShapeGeometry(adjustValues, formulas, null, null, paths, null, null);
        return geometry;
    }
}
