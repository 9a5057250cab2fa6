/*
 * Builds a new ShapeGeometry on each call from fixed tables: two adjust values, fifteen formula
 * nodes, four range values, two geometry records, one path and two preset handles. The long
 * constants are passed through exactly as given, and several of them recur across tables, so one
 * table cannot be edited in isolation.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeGeometryPresets6
{
	public static ShapeGeometry createGeometry()
	{
		GeometryRecord[] records = new GeometryRecord[2];
		// The constant 27273042316901L also appears as an operand of formula a1, and
		// 27273042316902L in the second record appears in formula a2.
		GeometryRecord firstRecord = new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, (long)(Long.MAX_VALUE), 27273042316901L, 0L, -27273042329612L, -27273042329608L, -27273042329618L);
		records[0] = firstRecord;
		GeometryRecord secondRecord = new GeometryRecord(false, 27273042316902L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, (long)(Long.MAX_VALUE), -27273042329616L, (long)(-27273042329609L));
		records[1] = secondRecord;
		// One path built from seven command bytes and twelve long values, many of which reappear
		// as formula operands below.
		SvgPathData[] paths = new SvgPathData[] { new SvgPathData(
				new byte[] { 1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, 0 },
				new long[] { -27273042329608L, -27273042329609L, -27273042329616L, (long)(-27273042329609L)
				, -27273042329616L, -27273042329618L, -27273042329610L, -27273042329618L, -27273042329610L, -27273042329611L, -27273042329608L, (long)(-27273042329611L) }, 0L, 0L, (byte)1, true, true)
		};
		PresetHandle roundrect = new PresetHandle(-27273042329608L, (long)(-27273042329622L));
		PresetHandle plusrect = new PresetHandle(-27273042329623L, (long)(-27273042329611L));
		// Only cd4, cd2 and 3cd4 pass true as the last argument; those three share one first
		// operand and differ only in their paired values 1 and 4, 1 and 2, and 3 and 4.
		FormulaNode[] formulas = new FormulaNode[]
		{
				new FormulaNode("maxAdj1", (byte)0, 100000L, -27273042329603L, (long)(-27273042329604L), false),
				new FormulaNode("maxAdj2", (byte)0, 100000L, -27273042329602L, (long)(-27273042329604L), false),
				new FormulaNode("a1", (byte)11, 0L, 27273042316901L, (long)(-27273042329612L), false),
				new FormulaNode("a2", (byte)11, 0L, 27273042316902L, (long)(-27273042329613L), false),
				new FormulaNode("x1", (byte)0, (long)(-27273042329604L), -27273042329615L, 100000L, false),
				new FormulaNode("dy1", (byte)0, (long)(-27273042329604L), -27273042329614L, 100000L, false),
				new FormulaNode("y1", (byte)1, (long)(-27273042329611L), 0L, (long)(-27273042329617L), false),
				new FormulaNode("cx1", (byte)0, (long)(-27273042329616L), 1L, 2L, false),
				new FormulaNode("cy1", (byte)2, (long)(-27273042329618L), (long)(-27273042329611L), 2L, false),
				new FormulaNode("d", (byte)1, (long)(-27273042329602L), 0L, (long)(-27273042329603L), false),
				new FormulaNode("it", (byte)3, (long)(-27273042329621L), (long)(-27273042329618L), (long)(-27273042329609L), false),
				new FormulaNode("ir", (byte)3, (long)(-27273042329621L), (long)(-27273042329610L), (long)(-27273042329616L), false),
				new FormulaNode("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
				new FormulaNode("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
				new FormulaNode("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
		};
		// Both adjust values default to 50000, while maxAdj1 and maxAdj2 above use 100000 as their
		// second argument.
		AdjustValue adjust3 = new AdjustValue("adj1", 50000L);
		AdjustValue adjust4 = new AdjustValue("adj2", 50000L);
		AdjustValue[] adjustValues = new AdjustValue[] { adjust3, adjust4 };
		ShapeRangeValue firstRange = new ShapeRangeValue((long)(-27273042329610L), (long)(-27273042329620L), 0L);
		// Each range value takes three longs; the first range ends in 0L while the other three end
		// in distinct constants.
		ShapeRangeValue[] ranges = new ShapeRangeValue[] { firstRange, new ShapeRangeValue((long)(-27273042329606L), (long)(-27273042329611L), (long)(-27273042329624L)), new ShapeRangeValue((long)(-27273042329608L), (long)(-27273042329607L), (long)(-27273042329625L)), new ShapeRangeValue((long)(-27273042329619L), (long)(-27273042329609L), (long)(-27273042329626L)) };
		// The arguments go in a fixed order: adjust values, formulas, ranges, records, paths, then
		// the two handles.
		return new ShapeGeometry(adjustValues, formulas, ranges, records, paths, roundrect, plusrect);
	}
}
