/*
 * Builds a new ShapeGeometry on every call from fixed literal tables. These are one adjust value,
 * named formula nodes, six range values, one geometry record, one path and two handles. The tables
 * are passed to the ShapeGeometry constructor in that order. No state is shared between calls,
 * because each call allocates new arrays.
 */
package com.belvovio.parser.internal.drawing5;

class FormulaTable {
	// Builds the preset geometry definition for this auto-shape.
	public static ShapeGeometry buildTable() {
		// There is a single adjust value, "adj", whose default is 25000.
		AdjustValue[] adjValues = new AdjustValue[]{ new AdjustValue("adj", 25000L) };

		// There are 22 nodes. Each has a name, a byte selector and three long operands, and the
		// final boolean is true only for the last four ("wd2", "3cd4", "cd4", "cd2").
		FormulaNode[] nodes = new FormulaNode[]{
			new FormulaNode("maxAdj", (byte)0x0, 100000L, -27273042329602L, -27273042329604L, false),
			new FormulaNode("a", (byte)0xb, 0L, 27273042316901L, -27273042329612L, false),
			new FormulaNode("x1", (byte)0x0, -27273042329604L, -27273042329613L, 200000L, false),
			new FormulaNode("x2", (byte)0x0, -27273042329604L, -27273042329613L, 100000L, false),
			new FormulaNode("x6", (byte)0x1, -27273042329610L, 0L, -27273042329614L, false),
			new FormulaNode("x5", (byte)0x1, -27273042329610L, 0L, -27273042329615L, false),
			new FormulaNode("x3", (byte)0x0, -27273042329617L, 1L, 2L, false),
			new FormulaNode("x4", (byte)0x1, -27273042329610L, 0L, -27273042329618L, false),
			new FormulaNode("il", (byte)0x0, -27273042329630L, -27273042329613L, -27273042329612L, false),
			new FormulaNode("q1", (byte)0x0, 5L, -27273042329613L, -27273042329612L, false),
			new FormulaNode("q2", (byte)0x2, 1L, -27273042329621L, 12L, false),
			new FormulaNode("ildup0", (byte)0x0, -27273042329622L, -27273042329602L, 1L, false),
			new FormulaNode("it", (byte)0x0, -27273042329622L, -27273042329603L, 1L, false),
			new FormulaNode("ir", (byte)0x1, -27273042329610L, 0L, -27273042329623L, false),
			new FormulaNode("ib", (byte)0x1, -27273042329611L, 0L, -27273042329624L, false),
			new FormulaNode("q3", (byte)0x0, -27273042329603L, -27273042329606L, -27273042329615L, false),
			new FormulaNode("y1", (byte)0xb, 0L, -27273042329627L, -27273042329603L, false),
			new FormulaNode("y2", (byte)0x1, -27273042329611L, 0L, -27273042329628L, false),
			new FormulaNode("wd2", (byte)0x0, -27273042329602L, 1L, 2L, true),
			new FormulaNode("3cd4", (byte)0x0, -27273042329601L, 3L, 4L, true),
			new FormulaNode("cd4", (byte)0x0, -27273042329601L, 1L, 4L, true),
			new FormulaNode("cd2", (byte)0x0, -27273042329601L, 1L, 2L, true)
		};

		// There are six entries with three long operands each; only the third entry has a literal
		// 0 as its last operand.
		ShapeRangeValue[] segments = new ShapeRangeValue[]{
			new ShapeRangeValue(-27273042329606L, -27273042329629L, -27273042329631L),
			new ShapeRangeValue(-27273042329619L, -27273042329609L, -27273042329631L),
			new ShapeRangeValue(-27273042329616L, -27273042329607L, 0L),
			new ShapeRangeValue(-27273042329618L, -27273042329611L, -27273042329632L),
			new ShapeRangeValue(-27273042329606L, -27273042329628L, -27273042329632L),
			new ShapeRangeValue(-27273042329614L, -27273042329607L, -27273042329633L)
		};

		// The single record starts with false and has Long.MAX_VALUE in three of its slots.
		GeometryRecord[] records = new GeometryRecord[]{
			new GeometryRecord(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L)
		};

		// The one path has five command bytes and eight long operands, with both trailing flags
		// set to true.
		SvgPathData[] paths = new SvgPathData[]{
			new SvgPathData(
				new byte[]{ 1, 2, 2, 2, 0 },
				new long[]{ -27273042329608L, -27273042329611L, -27273042329615L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329617L, -27273042329611L },
				0L,
				0L,
				(byte)1,
				true, true)
		};

		PresetHandle[] handles = new PresetHandle[]{
			new PresetHandle(-27273042329623L, -27273042329624L),
			new PresetHandle(-27273042329625L, -27273042329626L)
		};

		// The handles array only groups the two handles, which are passed separately in index
		// order.
		return new ShapeGeometry(adjValues, nodes, segments, records, paths, handles[0], handles[1]);
	}
}
