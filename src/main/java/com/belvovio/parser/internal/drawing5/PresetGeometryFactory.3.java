package com.belvovio.parser.internal.drawing5;

/**
 * Builds the geometry definition of one preset shape: guides, ranges, path and handles.
 */
class PresetGeometryFactory {
	/**
	 * Returns a new geometry on each call, with no adjust values, twelve guides, four ranges, one
	 * path and two handles. The path's command bytes and value array must stay in step: here 8
	 * command bytes go with 22 values, so adding or removing a command means changing the values
	 * to match.
	 */
	public static ShapeGeometry create() {
		return new ShapeGeometry(
                new AdjustValue[] { },
                new FormulaNode[] {
                    new FormulaNode("idx", (byte) 7, -27273042329619L, 2700000L, 0L, false), new FormulaNode("idy", (byte) 13, -27273042329620L, 2700000L, 0L, false),
                    new FormulaNode("il", (byte) 1, -27273042329606L, 0L, -27273042329612L, false), new FormulaNode("ir", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                    new FormulaNode("it", (byte) 1, -27273042329607L, 0L, -27273042329613L, false), new FormulaNode("ib", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                    new FormulaNode("ang1", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
                    new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true), new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                    new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                    new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                }, new ShapeRangeValue[] {
                    new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329621L),
                    new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329622L),
                    new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329623L),
                    new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)
                }, null,
                new SvgPathData[] {
                    new SvgPathData(new byte[] { 1, 3, 3, 3, 3, 2, 2, 0 }, new long[] {
                        -27273042329606L, -27273042329611L, -27273042329619L, -27273042329620L,
                        -27273042329623L, -27273042329623L, -27273042329619L, -27273042329620L,
                        -27273042329622L, -27273042329623L, -27273042329619L, -27273042329620L,
                        -27273042329621L, -27273042329623L, -27273042329619L, -27273042329620L,
                        0L, -27273042329618L, -27273042329610L, -27273042329617L,
                        -27273042329610L, -27273042329611L
                    },
                    0L,
                    0L,
                    (byte)1,
                    true,
                    true
                    )
                },
                new PresetHandle(-27273042329614L, -27273042329616L), new PresetHandle(-27273042329615L, -27273042329617L));
	}
}
