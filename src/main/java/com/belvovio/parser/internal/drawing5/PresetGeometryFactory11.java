/*
 * Builds one preset shape-geometry definition from fixed tables and returns it as a ShapeGeometry.
 * The tables are passed in this order: two named adjust values with defaults, a list of named
 * formulas, five range values, one geometry record, five path definitions, and two points. Each
 * FormulaNode has a name, a byte code, three long arguments and a flag. Each SvgPathData pairs a
 * command byte array with a coordinate array and five trailing settings.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; its only member is the static factory method below.
 */
class PresetGeometryFactory11
{
	/**
	 * Allocates new arrays and objects on every call, so each caller gets its own definition
	 * instance rather than a shared one. Arguments throughout mix plain numbers with large
	 * negative constants, and the same constants recur across the formulas, ranges, paths and
	 * points.
	 */
	public static com.belvovio.parser.internal.drawing5.ShapeGeometry createDefinition()
	{
		// Only the last five formulas, hd2, wd2, cd2, cd4 and 3cd4, set the flag to true. In each
		// path, the coordinate counts match two values per command 1 and four per command 3: the
		// first path has 1, eleven 3s and 0 with 46 values. The fifth path alternates 1 and 3
		// eleven times with 66 values and has no closing 0. The first and fifth paths pass 43200
		// for both sizes, while the middle three pass 0. The geometry record's triples include
		// -2147483647 and 2147483647, which are ±Integer.MAX_VALUE.
		return new com.belvovio.parser.internal.drawing5.ShapeGeometry(
			// adjustValues
			new com.belvovio.parser.internal.drawing5.AdjustValue[] {
				new com.belvovio.parser.internal.drawing5.AdjustValue("adj1", -20833L),
				new com.belvovio.parser.internal.drawing5.AdjustValue("adj2", 62500L)
			},
			// formulas
			new com.belvovio.parser.internal.drawing5.FormulaNode[] {
				new com.belvovio.parser.internal.drawing5.FormulaNode("dxPos", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("dyPos", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("xPos", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("yPos", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("ht", (byte) 6, -27273042329655L, -27273042329612L, -27273042329613L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("wt", (byte) 12, -27273042329656L, -27273042329612L, -27273042329613L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g2", (byte) 6, -27273042329656L, -27273042329616L, -27273042329617L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g3", (byte) 12, -27273042329655L, -27273042329616L, -27273042329617L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g4", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g5", (byte) 1, -27273042329607L, -27273042329619L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g6", (byte) 1, -27273042329620L, 0L, -27273042329614L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g7", (byte) 1, -27273042329621L, 0L, -27273042329615L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g8", (byte) 10, -27273042329622L, -27273042329623L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g9", (byte) 0, -27273042329604L, 6600L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g10", (byte) 1, -27273042329624L, 0L, -27273042329625L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g11", (byte) 0, -27273042329626L, 1L, 3L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g12", (byte) 0, -27273042329604L, 1800L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g13", (byte) 1, -27273042329627L, -27273042329628L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g14", (byte) 0, -27273042329629L, -27273042329622L, -27273042329624L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g15", (byte) 0, -27273042329629L, -27273042329623L, -27273042329624L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g16", (byte) 1, -27273042329630L, -27273042329614L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g17", (byte) 1, -27273042329631L, -27273042329615L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g18", (byte) 0, -27273042329604L, 4800L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g19", (byte) 0, -27273042329627L, 2L, 1L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g20", (byte) 1, -27273042329634L, -27273042329635L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g21", (byte) 0, -27273042329636L, -27273042329622L, -27273042329624L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g22", (byte) 0, -27273042329636L, -27273042329623L, -27273042329624L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g23", (byte) 1, -27273042329637L, -27273042329614L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g24", (byte) 1, -27273042329638L, -27273042329615L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g25", (byte) 0, -27273042329604L, 1200L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g26", (byte) 0, -27273042329604L, 600L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("x23", (byte) 1, -27273042329614L, -27273042329642L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("x24", (byte) 1, -27273042329632L, -27273042329641L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("x25", (byte) 1, -27273042329639L, -27273042329628L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("il", (byte) 0, -27273042329602L, 2977L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("it", (byte) 0, -27273042329603L, 3262L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("ir", (byte) 0, -27273042329602L, 17087L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("ib", (byte) 0, -27273042329603L, 17337L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g27", (byte) 0, -27273042329602L, 67L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g28", (byte) 0, -27273042329603L, 21577L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g29", (byte) 0, -27273042329602L, 21582L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("g30", (byte) 0, -27273042329603L, 1235L, 21600L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("pang", (byte) 5, -27273042329612L, -27273042329613L, 0L, false),
				new com.belvovio.parser.internal.drawing5.FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
				new com.belvovio.parser.internal.drawing5.FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
				new com.belvovio.parser.internal.drawing5.FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
				new com.belvovio.parser.internal.drawing5.FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
				new com.belvovio.parser.internal.drawing5.FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
			},
			new com.belvovio.parser.internal.drawing5.ShapeRangeValue[] {
				new com.belvovio.parser.internal.drawing5.ShapeRangeValue(-27273042329650L, -27273042329607L, -27273042329657L),
				new com.belvovio.parser.internal.drawing5.ShapeRangeValue(-27273042329606L, -27273042329651L, -27273042329658L),
				new com.belvovio.parser.internal.drawing5.ShapeRangeValue(-27273042329652L, -27273042329607L, 0L),
				new com.belvovio.parser.internal.drawing5.ShapeRangeValue(-27273042329606L, -27273042329653L, -27273042329659L),
				new com.belvovio.parser.internal.drawing5.ShapeRangeValue(-27273042329614L, -27273042329615L, -27273042329654L)
			},
			new com.belvovio.parser.internal.drawing5.GeometryRecord[] {
				new com.belvovio.parser.internal.drawing5.GeometryRecord(
					false,
					27273042316901L, -2147483647L, 2147483647L,
					27273042316902L, -2147483647L, 2147483647L,
					-27273042329614L, -27273042329615L)
			},
			// paths
			new com.belvovio.parser.internal.drawing5.SvgPathData[] {
				new com.belvovio.parser.internal.drawing5.SvgPathData(
					// commands
					new byte[] { 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0 },
					// coordinates
					new long[] { 3900L, 14370L, 6753L, 9190L, -11429249L, 7426832L, 5333L, 7267L, -8646143L, 5396714L, 4365L, 5945L, -8748475L, 5983381L, 4857L, 6595L, -7859164L, 7034504L, 5333L, 7273L, -4722533L, 6541615L, 6775L, 9220L, -2776035L, 7816140L, 5785L, 7867L, 37501L, 6842000L, 6752L, 9215L, 1347096L, 6910353L, 7720L, 10543L, 3974558L, 4542661L, 4360L, 5918L, -16496525L, 8804134L, 4345L, 5945L, -14809710L, 9151131L },
					43200L, 43200L, (byte) 1, true, true),
				new com.belvovio.parser.internal.drawing5.SvgPathData(
					// commands
					new byte[] { 1, 3, 0 },
					// coordinates
					new long[] { -27273042329643L, -27273042329615L, -27273042329642L, -27273042329642L, 0L, 21600000L },
					0L, 0L, (byte) 1, true, true),
				new com.belvovio.parser.internal.drawing5.SvgPathData(
					// commands
					new byte[] { 1, 3, 0 },
					// coordinates
					new long[] { -27273042329644L, -27273042329633L, -27273042329641L, -27273042329641L, 0L, 21600000L },
					0L, 0L, (byte) 1, true, true),
				new com.belvovio.parser.internal.drawing5.SvgPathData(
					// commands
					new byte[] { 1, 3, 0 },
					// coordinates
					new long[] { -27273042329645L, -27273042329640L, -27273042329628L, -27273042329628L, 0L, 21600000L },
					0L, 0L, (byte) 1, true, true),
				new com.belvovio.parser.internal.drawing5.SvgPathData(
					// commands
					new byte[] { 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3 },
					// coordinates
					new long[] { 4693L, 26177L, 4345L, 5945L, 5204520L, 1585770L, 6928L, 34899L, 4360L, 5918L, 4416628L, 686848L, 16478L, 39090L, 6752L, 9215L, 8257449L, 844866L, 28827L, 34751L, 6752L, 9215L, 387196L, 959901L, 34129L, 22954L, 5785L, 7867L, -4217541L, 4255042L, 41798L, 15354L, 5333L, 7273L, 1819082L, 1665090L, 38324L, 5426L, 4857L, 6595L, -824660L, 891534L, 29078L, 3952L, 4857L, 6595L, -8950887L, 1091722L, 22141L, 4720L, 4365L, 5945L, -9809656L, 1061181L, 14000L, 5192L, 6753L, 9190L, -4002417L, 739161L, 4127L, 15789L, 6753L, 9190L, 9459261L, 711490L },
					43200L, 43200L, (byte) 0, true, false)
			},
			new com.belvovio.parser.internal.drawing5.ShapePoint(-27273042329646L, -27273042329647L),
			new com.belvovio.parser.internal.drawing5.ShapePoint(-27273042329648L, -27273042329649L)
		);
	}
}
