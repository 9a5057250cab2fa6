/*
 * Builds a fixed preset geometry with two adjust values, both defaulting to 25000. It also has
 * eighteen formula nodes, four range values, two geometry records, one path and two preset
 * handles. Each call returns a new ShapeGeometry.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Here the geometry records carry operands in their first three slots and Long.MAX_VALUE in the
 * next three, the reverse of PageThumbnailShape and ShapeGuidePresetData.
 */
class ShapeGuideArcPresetData
{
	/**
	 * Only the last five formula nodes, wd3, hd3, cd4, cd2 and 3cd4, have the final flag set to
	 * true. a1 and a2 both use operation code 11 with a zero first operand and the same third
	 * operand. The first range value has a zero third argument. The single path's command bytes 1,
	 * 2, 2, 2, 0 are followed by eight values, and its last two flags are true.
	 */
	public static ShapeGeometry create()
	{
		// Builds the preset geometry definition.
		return new ShapeGeometry(new AdjustValue[] {
			new AdjustValue("adj1", 25000L),
			new AdjustValue("adj2", 25000L)
		}, new FormulaNode[] {
			new FormulaNode("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
			new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
			new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
			new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329613L, 200000L, false),
			new FormulaNode("x2", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
			new FormulaNode("dx3", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
			new FormulaNode("x3", (byte) 1, -27273042329610L, 0L, -27273042329617L, false),
			new FormulaNode("x4", (byte) 2, -27273042329610L, -27273042329618L, 2L, false),
			new FormulaNode("il", (byte) 0, -27273042329625L, -27273042329613L, -27273042329612L, false),
			new FormulaNode("adjm", (byte) 8, -27273042329613L, -27273042329614L, 0L, false),
			new FormulaNode("it", (byte) 0, -27273042329626L, -27273042329621L, -27273042329612L, false),
			new FormulaNode("irt", (byte) 0, -27273042329625L, -27273042329614L, -27273042329612L, false),
			new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329623L, false),
			new FormulaNode("wd3", (byte) 0, -27273042329602L, 1L, 3L, true),
			new FormulaNode("hd3", (byte) 0, -27273042329603L, 1L, 3L, true),
			new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
			new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
			new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
		}, new ShapeRangeValue[] {
			new ShapeRangeValue(-27273042329619L, -27273042329607L, 0L),
			new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329627L),
			new ShapeRangeValue(-27273042329615L, -27273042329607L, -27273042329628L),
			new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329629L)
		}, new GeometryRecord[] {
			new GeometryRecord(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE,
				Long.MAX_VALUE, -27273042329616L, -27273042329609L),
			new GeometryRecord(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE,
				Long.MAX_VALUE, -27273042329618L, -27273042329609L)
		}, new SvgPathData[] {
			new SvgPathData(new byte[] {1, 2, 2, 2, 0},
				new long[] {
					-27273042329608L,
					-27273042329611L,
					-27273042329616L,
					-27273042329609L,
					-27273042329618L,
					-27273042329609L,
					-27273042329610L,
					-27273042329611L
				}, 0L, 0L, (byte) 1, true, true)
		}, new PresetHandle(-27273042329620L, -27273042329622L),
			new PresetHandle(-27273042329624L, -27273042329611L));
	}
}
