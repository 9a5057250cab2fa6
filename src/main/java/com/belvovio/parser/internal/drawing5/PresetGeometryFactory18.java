/*
 * Builds one fixed preset shape geometry: three adjustable values with defaults, a chain of named
 * formula nodes, six range entries, three geometry records, one path and two handles, all passed
 * to a single ShapeGeometry constructor call. Each call returns a newly built geometry.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; the single static factory method is its only member, so it is used without an
 * instance.
 */
class PresetGeometryFactory18 {
	/**
	 * adj1 defaults to 23520 and adj2 to 6600000. Formula a1 carries the literals 0 and 50000, and
	 * crAng carries 4200000 and 6600000, so adj2 equals crAng's larger literal. The formula nodes
	 * use the operator bytes 0, 1, 2, 3, 10, 11 and 15, and only the last four, cd4, hd2, cd2 and
	 * 3cd4, pass true as their final flag.
	 */
	public static ShapeGeometry createPresetGeometry()
	{
		// Each of the three geometry records repeats the operands of a1, crAng and a3 in turn,
		// with the formula's middle operand placed first and its outer two after it, so a formula
		// and its record must be edited together. All three records fill their first three numeric
		// slots with Long.MAX_VALUE, and only the second passes true. The single path has 21
		// command bytes, made of a 1, nineteen 2s and a closing 0, plus 40 values, two for each of
		// the twenty commands before the 0.
		return new ShapeGeometry(
				new AdjustValue[] {
						new AdjustValue("adj1", 23520L),
						new AdjustValue("adj2", 6600000L),
						new AdjustValue("adj3", 11760L),
				}, 
				new FormulaNode[] {
			new FormulaNode("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
			new FormulaNode("crAng", (byte) 11, 4200000L, 27273042316902L, 6600000L, false),
			new FormulaNode("2a1", (byte) 0, -27273042329612L, 2L, 1L, false),
			new FormulaNode("maxAdj3", (byte) 1, 100000L, 0L, -27273042329614L, false),
			new FormulaNode("a3", (byte) 11, 0L, 27273042316903L, -27273042329615L, false),
			new FormulaNode("dy1", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
			new FormulaNode("dy2", (byte) 0, -27273042329603L, -27273042329616L, 200000L, false),
			new FormulaNode("dx1", (byte) 0, -27273042329602L, 73490L, 200000L, false),
			new FormulaNode("x1", (byte) 1, -27273042329606L, 0L, -27273042329619L, false),
			new FormulaNode("x8", (byte) 1, -27273042329606L, -27273042329619L, 0L, false),
			new FormulaNode("y2", (byte) 1, -27273042329607L, 0L, -27273042329618L, false),
			new FormulaNode("y3", (byte) 1, -27273042329607L, -27273042329618L, 0L, false),
			new FormulaNode("y1", (byte) 1, -27273042329622L, 0L, -27273042329617L, false),
			new FormulaNode("y4", (byte) 1, -27273042329623L, -27273042329617L, 0L, false),
			new FormulaNode("cadj2", (byte) 1, -27273042329613L, 0L, -27273042329667L, false),
			new FormulaNode("xadj2", (byte) 15, -27273042329668L, -27273042329626L, 0L, false),
			new FormulaNode("len", (byte) 10, -27273042329627L, -27273042329668L, 0L, false),
			new FormulaNode("bhw", (byte) 0, -27273042329628L, -27273042329617L, -27273042329668L, false),
			new FormulaNode("bhw2", (byte) 0, -27273042329629L, 1L, 2L, false),
			new FormulaNode("x7", (byte) 1, -27273042329606L, -27273042329627L, -27273042329630L, false),
			new FormulaNode("dx67", (byte) 0, -27273042329627L, -27273042329624L, -27273042329668L, false),
			new FormulaNode("x6", (byte) 1, -27273042329631L, 0L, -27273042329632L, false),
			new FormulaNode("dx57", (byte) 0, -27273042329627L, -27273042329622L, -27273042329668L, false),
			new FormulaNode("x5", (byte) 1, -27273042329631L, 0L, -27273042329634L, false),
			new FormulaNode("dx47", (byte) 0, -27273042329627L, -27273042329623L, -27273042329668L, false),
			new FormulaNode("x4", (byte) 1, -27273042329631L, 0L, -27273042329636L, false),
			new FormulaNode("dx37", (byte) 0, -27273042329627L, -27273042329625L, -27273042329668L, false),
			new FormulaNode("x3", (byte) 1, -27273042329631L, 0L, -27273042329638L, false),
			new FormulaNode("dx27", (byte) 0, -27273042329627L, 2L, 1L, false),
			new FormulaNode("x2", (byte) 1, -27273042329631L, 0L, -27273042329640L, false),
			new FormulaNode("rx7", (byte) 1, -27273042329631L, -27273042329629L, 0L, false),
			new FormulaNode("rx6", (byte) 1, -27273042329633L, -27273042329629L, 0L, false),
			new FormulaNode("rx5", (byte) 1, -27273042329635L, -27273042329629L, 0L, false),
			new FormulaNode("rx4", (byte) 1, -27273042329637L, -27273042329629L, 0L, false),
			new FormulaNode("rx3", (byte) 1, -27273042329639L, -27273042329629L, 0L, false),
			new FormulaNode("rx2", (byte) 1, -27273042329641L, -27273042329629L, 0L, false),
			new FormulaNode("dx7", (byte) 0, -27273042329617L, -27273042329668L, -27273042329628L, false),
			new FormulaNode("rxt", (byte) 1, -27273042329631L, -27273042329648L, 0L, false),
			new FormulaNode("lxt", (byte) 1, -27273042329642L, 0L, -27273042329648L, false),
			new FormulaNode("rx", (byte) 3, -27273042329626L, -27273042329649L, -27273042329642L, false),
			new FormulaNode("lx", (byte) 3, -27273042329626L, -27273042329631L, -27273042329650L, false),
			new FormulaNode("dy3", (byte) 0, -27273042329617L, -27273042329627L, -27273042329628L, false),
			new FormulaNode("dy4", (byte) 1, 0L, 0L, -27273042329653L, false),
			new FormulaNode("ry", (byte) 3, -27273042329626L, -27273042329653L, -27273042329609L, false),
			new FormulaNode("ly", (byte) 3, -27273042329626L, -27273042329609L, -27273042329654L, false),
			new FormulaNode("dlx", (byte) 1, -27273042329602L, 0L, -27273042329651L, false),
			new FormulaNode("drx", (byte) 1, -27273042329602L, 0L, -27273042329652L, false),
			new FormulaNode("dly", (byte) 1, -27273042329603L, 0L, -27273042329655L, false),
			new FormulaNode("dry", (byte) 1, -27273042329603L, 0L, -27273042329656L, false),
			new FormulaNode("xC1", (byte) 2, -27273042329651L, -27273042329652L, 2L, false),
			new FormulaNode("xC2", (byte) 2, -27273042329658L, -27273042329657L, 2L, false),
			new FormulaNode("yC1", (byte) 2, -27273042329655L, -27273042329656L, 2L, false),
			new FormulaNode("yC2", (byte) 2, -27273042329624L, -27273042329622L, 2L, false),
			new FormulaNode("yC3", (byte) 2, -27273042329623L, -27273042329625L, 2L, false),
			new FormulaNode("yC4", (byte) 2, -27273042329660L, -27273042329659L, 2L, false),
			new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), 
			new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true), 
			new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), 
			new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), 
			}, 
			new ShapeRangeValue[] {
			new ShapeRangeValue(-27273042329621L, -27273042329664L, 0L),
			new ShapeRangeValue(-27273042329621L, -27273042329665L, 0L),
			new ShapeRangeValue(-27273042329662L, -27273042329666L, -27273042329667L),
			new ShapeRangeValue(-27273042329620L, -27273042329664L, -27273042329669L),
			new ShapeRangeValue(-27273042329620L, -27273042329665L, -27273042329669L),
			new ShapeRangeValue(-27273042329661L, -27273042329663L, -27273042329670L),
			}, 
			 new GeometryRecord[] {
		new GeometryRecord(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L, 0L, 50000L, -27273042329608L, -27273042329624L),
		new GeometryRecord(true, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316902L, 4200000L, 6600000L, -27273042329652L, -27273042329609L),
		new GeometryRecord(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316903L, 0L, -27273042329615L, -27273042329610L, -27273042329622L),
			}, 
			new SvgPathData[] {
		new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329620L, -27273042329624L, -27273042329633L, -27273042329624L, -27273042329652L, -27273042329656L, -27273042329651L, -27273042329655L, -27273042329643L, -27273042329624L, -27273042329621L, -27273042329624L, -27273042329621L, -27273042329622L, -27273042329644L, -27273042329622L, -27273042329645L, -27273042329623L, -27273042329621L, -27273042329623L, -27273042329621L, -27273042329625L, -27273042329646L, -27273042329625L, -27273042329658L, -27273042329660L, -27273042329657L, -27273042329659L, -27273042329639L, -27273042329625L, -27273042329620L, -27273042329625L, -27273042329620L, -27273042329623L, -27273042329637L, -27273042329623L, -27273042329635L, -27273042329622L, -27273042329620L, -27273042329622L }, 0L, 0L, (byte)1, true, true),
			}, new PresetHandle(-27273042329620L, -27273042329624L), new PresetHandle(-27273042329621L, -27273042329625L));
	}
}
