/*
 * Builds a fixed preset geometry with one adjust value, adj, defaulting to 8333. It also has
 * twelve formula nodes, three range values, one geometry record, two paths and two preset handles.
 * Each call returns a new ShapeGeometry.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Only the last three formula nodes, cd4, 3cd4 and cd2, have the flag set to true. dx1 and dy1 use
 * operation codes 7 and 13 with the same 2700000 operand, as in PageThumbnailShape.
 */
class ShapeGuidePresetData
{
	/**
	 * The two paths list the same twelve values. The first path's command bytes end in an extra 0,
	 * its byte argument is 1, and its last two flags are false. The second has byte 0 and flags
	 * true, true.
	 */
	public static ShapeGeometry create()
	{
		// Builds the preset geometry definition.
		return new ShapeGeometry(new AdjustValue[] {
			new AdjustValue("adj", 8333L)
		}, new FormulaNode[] {
			new FormulaNode("maxAdj", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
			new FormulaNode("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
			new FormulaNode("y1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
			new FormulaNode("y2", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
			new FormulaNode("dx1", (byte) 7, -27273042329602L, 2700000L, 0L, false),
			new FormulaNode("dy1", (byte) 13, -27273042329614L, 2700000L, 0L, false),
			new FormulaNode("ir", (byte) 1, -27273042329608L, -27273042329616L, 0L, false),
			new FormulaNode("it", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
			new FormulaNode("ib", (byte) 1, -27273042329611L, -27273042329617L, -27273042329614L, false),
			new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
			new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
			new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
		}, new ShapeRangeValue[] {
			new ShapeRangeValue(-27273042329608L, -27273042329609L, -27273042329621L),
			new ShapeRangeValue(-27273042329608L, -27273042329611L, -27273042329622L),
			new ShapeRangeValue(-27273042329610L, -27273042329607L, -27273042329623L)
		}, new GeometryRecord[] {
			new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L,
				-27273042329612L, -27273042329610L, -27273042329614L)
		}, new SvgPathData[] {
			new SvgPathData(new byte[] {1, 3, 2, 3, 0}, new long[] {
				-27273042329608L,
				-27273042329609L,
				-27273042329602L,
				-27273042329614L,
				-27273042329622L,
				-27273042329621L,
				-27273042329610L,
				-27273042329615L,
				-27273042329602L,
				-27273042329614L,
				0L,
				-27273042329621L
			}, 0L, 0L, (byte) 1, false, false),

			new SvgPathData(new byte[] {1, 3, 2, 3}, new long[] {
				-27273042329608L,
				-27273042329609L,
				-27273042329602L,
				-27273042329614L,
				-27273042329622L,
				-27273042329621L,
				-27273042329610L,
				-27273042329615L,
				-27273042329602L,
				-27273042329614L,
				0L,
				-27273042329621L
			}, 0L, 0L, (byte) 0, true, true)
		}, new PresetHandle(-27273042329608L, -27273042329619L),
			new PresetHandle(-27273042329618L, -27273042329620L));
	}
}
