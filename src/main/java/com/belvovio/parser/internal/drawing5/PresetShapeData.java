/*
 * Builds one fixed preset shape geometry from constant tables: two adjust values, a formula list,
 * range values, one geometry record, one path and two handles. Everything is created inside the
 * single static method, so each call returns a new, independent geometry.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeData {
	/**
	 * No inputs are read; the result depends only on the literals below.
	 */
	public static ShapeGeometry createPresetGeometry() {
		// Adjust "adj" defaults to 25000 and "vf" to 115470. Twenty-four named formula nodes
		// follow, and only the last four (hd2, cd4, cd2, 3cd4) set the final flag to true. There
		// are six range values and one geometry record. The single path holds seven command bytes,
		// ending in 0, and twelve long values.
		return new ShapeGeometry(new AdjustValue[]{new AdjustValue("adj", 25000L), new AdjustValue("vf", 115470L)},
				new FormulaNode[]{new FormulaNode("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
						new FormulaNode("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
						new FormulaNode("shd2", (byte) 0, -27273042329632L, 27273042316902L, 100000L, false),
						new FormulaNode("x1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
						new FormulaNode("x2", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
						new FormulaNode("dy1", (byte) 13, -27273042329614L, 3600000L, 0L, false),
						new FormulaNode("y1", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
						new FormulaNode("y2", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
						new FormulaNode("q1", (byte) 0, -27273042329612L, -1L, 2L, false),
						new FormulaNode("q2", (byte) 1, -27273042329613L, -27273042329620L, 0L, false),
						new FormulaNode("q3", (byte) 3, -27273042329621L, 4L, 2L, false),
						new FormulaNode("q4", (byte) 3, -27273042329621L, 3L, 2L, false),
						new FormulaNode("q5", (byte) 3, -27273042329621L, -27273042329620L, 0L, false),
						new FormulaNode("q6", (byte) 2, -27273042329613L, -27273042329624L, -27273042329620L, false),
						new FormulaNode("q7", (byte) 0, -27273042329625L, -27273042329623L, -1L, false),
						new FormulaNode("q8", (byte) 1, -27273042329622L, -27273042329626L, 0L, false),
						new FormulaNode("il", (byte) 0, -27273042329602L, -27273042329627L, 24L, false),
						new FormulaNode("it", (byte) 0, -27273042329603L, -27273042329627L, 24L, false),
						new FormulaNode("ir", (byte) 1, -27273042329610L, 0L, -27273042329628L, false),
						new FormulaNode("ib", (byte) 1, -27273042329611L, 0L, -27273042329629L, false),
						new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
						new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)},
				new ShapeRangeValue[]{new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L),
						new ShapeRangeValue(-27273042329616L, -27273042329619L, -27273042329633L),
						new ShapeRangeValue(-27273042329615L, -27273042329619L, -27273042329633L),
						new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329634L),
						new ShapeRangeValue(-27273042329615L, -27273042329618L, -27273042329635L),
						new ShapeRangeValue(-27273042329616L, -27273042329618L, -27273042329635L)},
				new GeometryRecord[]{new GeometryRecord(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE,
						Long.MAX_VALUE, -27273042329615L, -27273042329609L)},
				new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2, 0},
						new long[]{-27273042329608L, -27273042329607L, -27273042329615L, -27273042329618L, -27273042329616L,
								-27273042329618L, -27273042329610L, -27273042329607L, -27273042329616L, -27273042329619L,
								-27273042329615L, -27273042329619L}, 0L, 0L, (byte) 1, true, true)},
				new PresetHandle(-27273042329628L, -27273042329629L), new PresetHandle(-27273042329630L, -27273042329631L));
	}

}
