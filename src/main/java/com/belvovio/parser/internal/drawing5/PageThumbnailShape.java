/*
 * Builds a fixed preset geometry from literals. It has two adjust values defaulting to 8333 and
 * 50000, eighteen named formula nodes, three range values, two geometry records, two paths and two
 * preset handles. Each create call returns a new ShapeGeometry, so no instance is shared between
 * callers.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * The layout matches ShapeGuidePresetData: Long.MAX_VALUE fills the first three operand slots of
 * each geometry record, and the remaining slots carry values.
 */
class PageThumbnailShape
{
	/**
	 * Formula nodes give a name, a byte operation code, three long operands and a boolean. Only
	 * the last four, wd2, cd4, cd2 and 3cd4, have the flag set to true. a2 is listed before a1,
	 * and the array keeps that order. The two paths list the same 22 values. They differ in three
	 * ways: the first path's command bytes end in an extra 0, its byte argument is 1 rather than
	 * 0, and its last two flags are false rather than true.
	 */
	public static ShapeGeometry create()
	{
		// Builds the preset geometry definition.
		return new ShapeGeometry(new AdjustValue [] {
			new AdjustValue("adj1", 8333L),
			new AdjustValue("adj2", 50000L)
		}, new FormulaNode[] {
			new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, 100000L, false),
			new FormulaNode("q1", (byte) 1, 100000L, 0L, -27273042329612L, false),
			new FormulaNode("q2", (byte) 9, -27273042329613L, -27273042329612L, 0L, false),
			new FormulaNode("q3", (byte) 0, -27273042329614L, 1L, 2L, false),
			new FormulaNode("maxAdj1", (byte) 0, -27273042329615L, -27273042329603L, -27273042329604L, false),
			new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329616L, false),
			new FormulaNode("y1", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
			new FormulaNode("y3", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
			new FormulaNode("y4", (byte) 1, -27273042329619L, -27273042329618L, 0L, false),
			new FormulaNode("dx1", (byte) 7, -27273042329626L, 2700000L, 0L, false),
			new FormulaNode("dy1", (byte) 13, -27273042329618L, 2700000L, 0L, false),
			new FormulaNode("il", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
			new FormulaNode("it", (byte) 1, -27273042329618L, 0L, -27273042329622L, false),
			new FormulaNode("ib", (byte) 1, -27273042329611L, -27273042329622L, -27273042329618L, false),
			new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
			new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
			new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
			new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
		}, new ShapeRangeValue [] {
			new ShapeRangeValue(-27273042329610L, -27273042329609L, -27273042329627L),
			new ShapeRangeValue(-27273042329608L, -27273042329619L, -27273042329628L),
			new ShapeRangeValue(-27273042329610L, -27273042329611L, -27273042329629L)
		}, new GeometryRecord [] {
			new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329616L, -27273042329606L, -27273042329618L),
			new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, 100000L, -27273042329608L, -27273042329619L)
		}, new SvgPathData [] {
			new SvgPathData(new byte [] {1, 3, 2, 3, 3, 2, 3, 0}, new long[] {
				-27273042329610L,
				-27273042329611L,
				-27273042329626L,
				-27273042329618L,
				-27273042329627L,
				-27273042329627L,
				-27273042329606L,
				-27273042329620L,
				-27273042329626L,
				-27273042329618L,
				0L,
				-5400000L,
				-27273042329626L,
				-27273042329618L,
				-27273042329627L,
				-5400000L,
				-27273042329606L,
				-27273042329618L,
				-27273042329626L,
				-27273042329618L,
				-27273042329628L,
				-27273042329627L
			}, 0L, 0L, (byte) 1, false, false),

			new SvgPathData(new byte[] {1, 3, 2, 3, 3, 2, 3}, new long[]{
				-27273042329610L,
				-27273042329611L,
				-27273042329626L,
				-27273042329618L,
				-27273042329627L,
				-27273042329627L,
				-27273042329606L,
				-27273042329620L,
				-27273042329626L,
				-27273042329618L,
				0L,
				-5400000L,
				-27273042329626L,
				-27273042329618L,
				-27273042329627L,
				-5400000L,
				-27273042329606L,
				-27273042329618L,
				-27273042329626L,
				-27273042329618L,
				-27273042329628L,
				-27273042329627L
			}, 0L, 0L, (byte) 0, true, true)
		}, new PresetHandle(-27273042329623L, -27273042329624L),
			new PresetHandle(-27273042329610L, -27273042329625L));
	}
}
