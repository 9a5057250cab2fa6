/*
 * Builds the fixed default geometry for one preset shape by passing literal tables to a single
 * ShapeGeometry constructor. Those tables are three adjust values with defaults, a list of named
 * formula nodes, six range entries, three geometry records, three path descriptions and two
 * handles. Each call builds fresh arrays and objects, so no array is shared between calls. The
 * large long operands are used exactly as written, and many of them recur across formulas, ranges,
 * records, paths and handles, so changing a value in one table leaves its other occurrences
 * untouched.
 */
package com.belvovio.parser.internal.drawing5;

class DefaultDataFactory2 {
	public static ShapeGeometry createDefaultData() {
		// adj1 and adj2 default to 50000 and adj3 to 16667. Each formula node takes a name, a byte
		// selector, three long operands and a boolean. The last five nodes are the only ones with
		// the boolean set, and each follows its first operand with a small literal pair: 1 and 2,
		// 1 and 32, 1 and 4, 1 and 2, then 3 and 4.
		return new ShapeGeometry(new AdjustValue[] { new AdjustValue("adj1", 50000L), new AdjustValue("adj2", 50000L),
				new AdjustValue("adj3", 16667L) },
				new FormulaNode[] { new FormulaNode("a3", (byte) 11, 0L, 27273042316903L, 33333L, false),
						new FormulaNode("maxAdj1", (byte) 1, 100000L, 0L, -27273042329612L, false),
						new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
						new FormulaNode("w1", (byte) 1, -27273042329635L, 0L, -27273042329636L, false),
						new FormulaNode("maxAdj2", (byte) 0, 100000L, -27273042329615L, -27273042329604L, false),
						new FormulaNode("a2", (byte) 11, 0L, 27273042316902L, -27273042329616L, false),
						new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
						new FormulaNode("x4", (byte) 1, -27273042329610L, 0L, -27273042329618L, false),
						new FormulaNode("dy1", (byte) 0, -27273042329603L, -27273042329614L, 200000L, false),
						new FormulaNode("dy2", (byte) 0, -27273042329603L, -27273042329612L, -200000L, false),
						new FormulaNode("ly1", (byte) 1, -27273042329607L, -27273042329621L, -27273042329620L, false),
						new FormulaNode("ry4", (byte) 1, -27273042329607L, -27273042329620L, -27273042329621L, false),
						new FormulaNode("ly2", (byte) 1, -27273042329622L, -27273042329620L, 0L, false),
						new FormulaNode("ry3", (byte) 1, -27273042329611L, 0L, -27273042329624L, false),
						new FormulaNode("ly4", (byte) 0, -27273042329624L, 2L, 1L, false),
						new FormulaNode("ry1", (byte) 1, -27273042329611L, 0L, -27273042329626L, false),
						new FormulaNode("ly3", (byte) 1, -27273042329626L, 0L, -27273042329622L, false),
						new FormulaNode("ry2", (byte) 1, -27273042329611L, 0L, -27273042329628L, false),
						new FormulaNode("hR", (byte) 0, -27273042329612L, -27273042329604L, 400000L, false),
						new FormulaNode("x2", (byte) 1, -27273042329606L, 0L, -27273042329636L, false),
						new FormulaNode("x3", (byte) 1, -27273042329606L, -27273042329636L, 0L, false),
						new FormulaNode("y1", (byte) 1, -27273042329622L, -27273042329630L, 0L, false),
						new FormulaNode("y2", (byte) 1, -27273042329629L, 0L, -27273042329630L, false),
						new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
						new FormulaNode("wd32", (byte) 0, -27273042329602L, 1L, 32L, true),
						new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true) },
				new ShapeRangeValue[] { new ShapeRangeValue(-27273042329610L, -27273042329625L, 0L),
						new ShapeRangeValue(-27273042329619L, -27273042329611L, -27273042329637L),
						new ShapeRangeValue(-27273042329618L, -27273042329626L, -27273042329637L),
						new ShapeRangeValue(-27273042329608L, -27273042329624L, -27273042329638L),
						new ShapeRangeValue(-27273042329618L, -27273042329609L, -27273042329639L),
						new ShapeRangeValue(-27273042329619L, -27273042329627L, -27273042329639L) },
				new GeometryRecord[] {
						new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L,
								-27273042329613L, -27273042329619L, -27273042329629L),
						new GeometryRecord(false, 27273042316902L, 0L, -27273042329616L, Long.MAX_VALUE, Long.MAX_VALUE,
								Long.MAX_VALUE, -27273042329618L, -27273042329609L),
						new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L,
								33333L, -27273042329632L, -27273042329629L) },
				new SvgPathData[] { new SvgPathData(
						new byte[] { 1, 2, 2, 2, 3, 3, 2, 2, 2, 2, 2, 2, 3, 2, 2, 2, 0 }, new long[] {
								-27273042329608L, -27273042329624L, -27273042329618L, -27273042329609L,
								-27273042329618L, -27273042329622L, -27273042329606L, -27273042329622L,
								-27273042329636L, -27273042329630L, -27273042329639L, -27273042329638L,
								-27273042329636L, -27273042329630L, -27273042329639L, -10800000L, -27273042329619L,
								-27273042329629L, -27273042329619L, -27273042329627L, -27273042329610L,
								-27273042329625L, -27273042329619L, -27273042329611L, -27273042329619L,
								-27273042329623L, -27273042329606L, -27273042329623L, -27273042329636L,
								-27273042329630L, -27273042329637L, -27273042329637L, -27273042329631L,
								-27273042329628L, -27273042329618L, -27273042329628L, -27273042329618L,
								-27273042329626L }, 0L, 0L, (byte) 1, false, false),
						new SvgPathData(
								new byte[] { 1, 3, 3, 2, 0 }, new long[] { -27273042329632L, -27273042329633L,
										-27273042329636L, -27273042329630L, 0L, -27273042329637L, -27273042329636L,
										-27273042329630L, -27273042329639L, -10800000L, -27273042329632L,
										-27273042329629L },
								0L, 0L, (byte) 5, false, false),
						new SvgPathData(new byte[] { 1, 2, 2, 2, 3, 3, 2, 2, 2, 2, 2, 2, 3, 2, 2, 2, 0, 1, 2, 1, 2 },
								new long[] { -27273042329608L, -27273042329624L, -27273042329618L, -27273042329609L,
										-27273042329618L, -27273042329622L, -27273042329606L, -27273042329622L,
										-27273042329636L, -27273042329630L, -27273042329639L, -27273042329638L,
										-27273042329636L, -27273042329630L, -27273042329639L, -10800000L,
										-27273042329619L, -27273042329629L, -27273042329619L, -27273042329627L,
										-27273042329610L, -27273042329625L, -27273042329619L, -27273042329611L,
										-27273042329619L, -27273042329623L, -27273042329606L, -27273042329623L,
										-27273042329636L, -27273042329630L, -27273042329637L, -27273042329637L,
										-27273042329631L, -27273042329628L, -27273042329618L, -27273042329628L,
										-27273042329618L, -27273042329626L, -27273042329632L, -27273042329633L,
										-27273042329632L, -27273042329629L, -27273042329631L, -27273042329634L,
										-27273042329631L, -27273042329628L },
								0L, 0L, (byte) 0, true, false) },
				new PresetHandle(-27273042329618L, -27273042329622L),
				new PresetHandle(-27273042329619L, -27273042329623L));
	}
}
