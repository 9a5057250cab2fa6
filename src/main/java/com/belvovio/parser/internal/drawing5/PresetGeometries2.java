/*
 * Builds one preset shape geometry from fixed tables: named adjust values, a chain of named
 * formula nodes, three range values, two geometry records, two path descriptions and two handles.
 * Each call constructs a new ShapeGeometry and new arrays, so no state is shared between calls.
 * The same large operand values recur across the formula, range, record, path and handle tables.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no fields; its only member is the static factory below.
 */
class PresetGeometries2 {
	/**
	 * Takes no input, so the result depends only on the literals below. The two adjust values are
	 * adj1 with 16200000 and adj2 with 0. The range pairs -27273042329625/-27273042329626 and
	 * -27273042329627/-27273042329628 are also the last two arguments of the first and second
	 * GeometryRecord.
	 */
	public static ShapeGeometry createPresetGeometry() {
		// Every formula node is built with false as its last argument except the final five, wd2,
		// hd2, cd4, cd2 and 3cd4. Those take byte 0, true, and last numbers 1 and 2, 1 and 4, or 3
		// and 4. stAng and enAng carry 27273042316901 and 27273042316902, the values the two
		// GeometryRecords hold in fifth place, and all four share 21599999. The paths take command
		// bytes {1, 3, 2, 0} with eight operands and {1, 3} with six; those six equal the first
		// path's first six, while the byte and flags differ: 1, false, false versus 0, true, true.
		return new ShapeGeometry(
						new AdjustValue[] {
								new AdjustValue("adj1", 16200000L),
								new AdjustValue("adj2", 0L) },
						new FormulaNode[] {
								new FormulaNode("stAng", (byte)11, 0L, 27273042316901L, 21599999L, false),
								new FormulaNode("enAng", (byte)11, 0L, 27273042316902L, 21599999L, false),
								new FormulaNode("sw11", (byte)1, -27273042329613L, 0L, -27273042329612L, false),
								new FormulaNode("sw12", (byte)1, -27273042329614L, 21600000L, 0L, false),
								new FormulaNode("swAng", (byte)3, -27273042329614L, -27273042329614L, -27273042329615L, false),
								new FormulaNode("wt1", (byte)13, -27273042329654L, -27273042329612L, 0L, false),
								new FormulaNode("ht1", (byte)7, -27273042329655L, -27273042329612L, 0L, false),
								new FormulaNode("dx1", (byte)6, -27273042329654L, -27273042329618L, -27273042329617L, false),
								new FormulaNode("dy1", (byte)12, -27273042329655L, -27273042329618L, -27273042329617L, false),
								new FormulaNode("wt2", (byte)13, -27273042329654L, -27273042329613L, 0L, false),
								new FormulaNode("ht2", (byte)7, -27273042329655L, -27273042329613L, 0L, false),
								new FormulaNode("dx2", (byte)6, -27273042329654L, -27273042329622L, -27273042329621L, false),
								new FormulaNode("dy2", (byte)12, -27273042329655L, -27273042329622L, -27273042329621L, false),
								new FormulaNode("x1", (byte)1, -27273042329606L, -27273042329619L, 0L, false),
								new FormulaNode("y1", (byte)1, -27273042329607L, -27273042329620L, 0L, false),
								new FormulaNode("x2", (byte)1, -27273042329606L, -27273042329623L, 0L, false),
								new FormulaNode("y2", (byte)1, -27273042329607L, -27273042329624L, 0L, false),
								new FormulaNode("sw0", (byte)1, 21600000L, 0L, -27273042329612L, false),
								new FormulaNode("da1", (byte)1, -27273042329616L, 0L, -27273042329629L, false),
								new FormulaNode("g1", (byte)8, -27273042329625L, -27273042329627L, 0L, false),
								new FormulaNode("ir", (byte)3, -27273042329630L, -27273042329610L, -27273042329631L, false),
								new FormulaNode("sw1", (byte)1, -27273042329656L, 0L, -27273042329612L, false),
								new FormulaNode("sw2", (byte)1, 27000000L, 0L, -27273042329612L, false),
								new FormulaNode("sw3", (byte)3, -27273042329633L, -27273042329633L, -27273042329634L, false),
								new FormulaNode("da2", (byte)1, -27273042329616L, 0L, -27273042329635L, false),
								new FormulaNode("g5", (byte)8, -27273042329626L, -27273042329628L, 0L, false),
								new FormulaNode("ib", (byte)3, -27273042329636L, -27273042329611L, -27273042329637L, false),
								new FormulaNode("sw4", (byte)1, -27273042329657L, 0L, -27273042329612L, false),
								new FormulaNode("sw5", (byte)1, 32400000L, 0L, -27273042329612L, false),
								new FormulaNode("sw6", (byte)3, -27273042329639L, -27273042329639L, -27273042329640L, false),
								new FormulaNode("da3", (byte)1, -27273042329616L, 0L, -27273042329641L, false),
								new FormulaNode("g9", (byte)9, -27273042329625L, -27273042329627L, 0L, false),
								new FormulaNode("il", (byte)3, -27273042329642L, -27273042329608L, -27273042329643L, false),
								new FormulaNode("sw7", (byte)1, -27273042329658L, 0L, -27273042329612L, false),
								new FormulaNode("sw8", (byte)1, 37800000L, 0L, -27273042329612L, false),
								new FormulaNode("sw9", (byte)3, -27273042329645L, -27273042329645L, -27273042329646L, false),
								new FormulaNode("da4", (byte)1, -27273042329616L, 0L, -27273042329647L, false),
								new FormulaNode("g13", (byte)9, -27273042329626L, -27273042329628L, 0L, false),
								new FormulaNode("it", (byte)3, -27273042329648L, -27273042329609L, -27273042329649L, false),
								new FormulaNode("cang1", (byte)1, -27273042329612L, 0L, -27273042329656L, false),
								new FormulaNode("cang2", (byte)1, -27273042329613L, -27273042329656L, 0L, false),
								new FormulaNode("cang3", (byte)2, -27273042329651L, -27273042329652L, 2L, false),
								new FormulaNode("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
								new FormulaNode("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
								new FormulaNode("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
								new FormulaNode("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
								new FormulaNode("3cd4", (byte)0, -27273042329601L, 3L, 4L, true) },
						new ShapeRangeValue[] {
								new ShapeRangeValue(-27273042329625L, -27273042329626L, -27273042329651L),
								new ShapeRangeValue(-27273042329606L, -27273042329607L, -27273042329653L),
								new ShapeRangeValue(-27273042329627L, -27273042329628L, -27273042329652L) },
						new GeometryRecord[] {
								new GeometryRecord(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 21599999L, -27273042329625L, -27273042329626L),
								new GeometryRecord(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, 21599999L, -27273042329627L, -27273042329628L) },
						new SvgPathData[] {
								new SvgPathData(
										new byte[] { 1, 3, 2, 0 },
										new long[] {
												-27273042329625L, -27273042329626L, -27273042329654L,
												-27273042329655L, -27273042329612L, -27273042329616L,
												-27273042329606L, -27273042329607L },
										0L, 0L, (byte)1, false, false),
								new SvgPathData(
										new byte[] { 1, 3 }, new long[] {
												-27273042329625L, -27273042329626L, -27273042329654L,
												-27273042329655L, -27273042329612L, -27273042329616L },
										0L, 0L, (byte) 0, true, true) },
						new PresetHandle(-27273042329644L, -27273042329650L),
						new PresetHandle(-27273042329632L, -27273042329638L));
	}
}
