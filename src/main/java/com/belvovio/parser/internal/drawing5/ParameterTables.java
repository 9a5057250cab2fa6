/*
 * Builds one fixed preset shape definition as a set of literal tables and passes them to a single
 * ShapeGeometry constructor. The tables are two named adjust defaults, an ordered list of named
 * FormulaNode entries, six ShapeRangeValue entries, two GeometryRecord entries, one SvgPathData
 * path and two PresetHandle points. No state is kept between calls, and each call builds every
 * array afresh, so no array is shared by two returned geometries. The same large negative long
 * constants recur across the formula, range, record, path and handle tables, so search for every
 * use of a constant before changing or removing it in any one table.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Only a static factory lives here; there are no fields, so calls need no particular order and can
 * be made from any thread without shared data.
 */
class ParameterTables
{
	/**
	 * Takes no input and does no checks, so it has no empty, null or failure cases of its own;
	 * every call returns a new ShapeGeometry built from newly allocated arrays, and the arrays are
	 * passed in the same order the constructor receives them.
	 */
	public static ShapeGeometry buildParameterTable( )
	{
		// Exactly two defaults, "adj1" at 15000 and "adj2" at 3526; the "a1" and "a2" formulas
		// below are the only ones that use opcode 11, and they pair the positive constants
		// 27273042316901L and 27273042316902L with the values 20000 and 5358, which also appear in
		// the two GeometryRecord entries.
		AdjustValue[] guideValues = new AdjustValue[] {
			new AdjustValue("adj1",15000L), new AdjustValue("adj2",3526L) };
		// Each FormulaNode takes a name, a byte code, three long operands and a boolean, and the
		// entries keep their array order. The boolean is true only on the last four entries,
		// "hd2", "wd2", "3cd4" and "cd4", and each of those uses code 0 with the literal pairs 1
		// and 2 or 3 and 4. The numbered groups repeat the same shape of entries. For example,
		// each td?1/td?2 pair ("td11"/"td12" through "td61"/"td62") takes one shared second
		// operand, with code 7 on the first entry and code 13 on the second. The dxd/dyd and
		// dxa1/dya1 pairs repeat that with both operands shared. Only "maxr" uses code 3. Only
		// "xB2" uses code 16, and its last two operands are zero. Codes 2 appear on "xCxn1",
		// "yCxn1" and "xCxn4". The literal angles 19800000, 1800000, 9000000 and 12600000 in
		// "aA1"/"aD1", "aA2"/"aD2", "aD4" and "aD5" also appear in the range table below. The name
		// "a1dup0" is used as it stands.
		FormulaNode[] formulas = new FormulaNode[] { new FormulaNode("a1",(byte)11,0L,27273042316901L,20000L,false), new FormulaNode(
				"a2",(byte)11,0L,27273042316902L,5358L,false), new FormulaNode("th",(byte)0,-27273042329604L,
						-27273042329612L,100000L,false), new FormulaNode("lFD",(byte)0,-27273042329604L,-27273042329613L,
								100000L,false), new FormulaNode("th2",(byte)0,-27273042329614L,1L,2L,false), new FormulaNode(
								"l2",(byte)0,-27273042329615L,1L,2L,false), new FormulaNode("l3",(byte)1,-27273042329616L,
										-27273042329617L,0L,false), new FormulaNode("rh",(byte)1,-27273042329719L,0L,
												-27273042329614L,false), new FormulaNode("rw",(byte)1,-27273042329720L,0L,
														-27273042329614L,false), new FormulaNode("dr",(byte)1,-27273042329620L,0L,
																-27273042329619L,false), new FormulaNode("maxr",(byte)3,-27273042329621L,
																		-27273042329619L,-27273042329620L,false), new FormulaNode("ha",(byte)5,-27273042329622L,
																				-27273042329618L,0L,false), new FormulaNode("aA1",(byte)1,19800000L,0L,
																						-27273042329623L,false), new FormulaNode("aD1",(byte)1,19800000L,-27273042329623L,0L,
																								false), new FormulaNode("ta11",(byte)7,-27273042329620L,-27273042329624L,0L,false), new FormulaNode(
																										"ta12",(byte)13,-27273042329619L,-27273042329624L,0L,false), new FormulaNode("bA1",(byte)5,
																												-27273042329626L,-27273042329627L,0L,false), new FormulaNode("cta1",(byte)7,
																														-27273042329619L,-27273042329628L,0L,false), new FormulaNode("sta1",
																																(byte)13,-27273042329620L,-27273042329628L,0L,false), new FormulaNode("ma1",(byte)10,
																																		-27273042329629L,-27273042329630L,0L,false), new FormulaNode("na1",(byte)0,-27273042329620L,
																																				-27273042329619L,-27273042329631L,false), new FormulaNode("dxa1",(byte)7,
																																						-27273042329632L,-27273042329628L,0L,false), new FormulaNode("dya1",(byte)13,
																																								-27273042329632L,-27273042329628L,0L,false), new FormulaNode("xA1",(byte)1,-27273042329606L,
																																										-27273042329633L,0L,false), new FormulaNode("yA1",(byte)1,-27273042329607L,
																																												-27273042329634L,0L,false), new FormulaNode("td11",(byte)7,-27273042329620L,
																																														-27273042329625L,0L,false), new FormulaNode("td12",(byte)13,-27273042329619L,
																																																-27273042329625L,0L,false), new FormulaNode("bD1",(byte)5,-27273042329637L,
																																																		-27273042329638L,0L,false), new FormulaNode("ctd1",(byte)7,-27273042329619L,
																																																				-27273042329639L,0L,false), new FormulaNode("std1",(byte)13,-27273042329620L,
																																																						-27273042329639L,0L,false), new FormulaNode("md1",(byte)10,-27273042329640L,
																																																								-27273042329641L,0L,false), new FormulaNode("nd1",(byte)0,-27273042329620L,
																																																										-27273042329619L,-27273042329642L,false), new FormulaNode("dxd1",(byte)7,
																																																												-27273042329643L,-27273042329639L,0L,false), new FormulaNode("dyd1",(byte)13,
																																																														-27273042329643L,-27273042329639L,0L,false), new FormulaNode("xD1",(byte)1,-27273042329606L,
																																																																-27273042329644L,0L,false), new FormulaNode("yD1",(byte)1,-27273042329607L,
																																																																		-27273042329645L,0L,false), new FormulaNode("xAD1",(byte)1,-27273042329635L,
																																																																				0L,-27273042329646L,false), new FormulaNode("yAD1",(byte)1,-27273042329636L,
																																																																						0L,-27273042329647L,false), new FormulaNode("lAD1",(byte)10,-27273042329648L,
																																																																								-27273042329649L,0L,false), new FormulaNode("a1dup0",(byte)5,-27273042329649L,
																																																																										-27273042329648L,0L,false), new FormulaNode("dxF1",(byte)13,-27273042329615L,
																																																																												-27273042329651L,0L,false), new FormulaNode("dyF1",(byte)7,-27273042329615L,
																																																																														-27273042329651L,0L,false), new FormulaNode("xF1",(byte)1,-27273042329646L,
																																																																																-27273042329652L,0L,false), new FormulaNode("yF1",(byte)1,-27273042329647L,
																																																																																		-27273042329653L,0L,false), new FormulaNode("xE1",(byte)1,-27273042329635L,0L,
																																																																																				-27273042329652L,false), new FormulaNode("yE1",(byte)1,-27273042329636L,0L,
																																																																																						-27273042329653L,false), new FormulaNode("yC1t",(byte)13,-27273042329614L,
																																																																																								-27273042329651L,0L,false), new FormulaNode("xC1t",(byte)7,-27273042329614L,
																																																																																										-27273042329651L,0L,false), new FormulaNode("yC1",(byte)1,-27273042329655L,
																																																																																												-27273042329658L,0L,false), new FormulaNode("xC1",(byte)1,-27273042329654L,0L,
																																																																																														-27273042329659L,false), new FormulaNode("yB1",(byte)1,-27273042329657L,
																																																																																																-27273042329658L,0L,false), new FormulaNode("xB1",(byte)1,-27273042329656L,0L,
																																																																																																		-27273042329659L,false), new FormulaNode("aD6",(byte)1,-27273042329721L,
																																																																																																				-27273042329623L,0L,false), new FormulaNode("td61",(byte)7,-27273042329620L,
																																																																																																						-27273042329664L,0L,false), new FormulaNode("td62",(byte)13,-27273042329619L,
																																																																																																								-27273042329664L,0L,false), new FormulaNode("bD6",(byte)5,-27273042329665L,
																																																																																																										-27273042329666L,0L,false), new FormulaNode("ctd6",(byte)7,-27273042329619L,
																																																																																																												-27273042329667L,0L,false), new FormulaNode("std6",(byte)13,-27273042329620L,
																																																																																																														-27273042329667L,0L,false), new FormulaNode("md6",(byte)10,-27273042329668L,
																																																																																																																-27273042329669L,0L,false), new FormulaNode("nd6",(byte)0,-27273042329620L,
																																																																																																																		-27273042329619L,-27273042329670L,false), new FormulaNode("dxd6",(byte)7,
																																																																																																																				-27273042329671L,-27273042329667L,0L,false), new FormulaNode("dyd6",(byte)13,
																																																																																																																						-27273042329671L,-27273042329667L,0L,false), new FormulaNode("xD6",(byte)1,-27273042329606L,
																																																																																																																								-27273042329672L,0L,false), new FormulaNode("yD6",(byte)1,-27273042329607L,
																																																																																																																										-27273042329673L,0L,false), new FormulaNode("xA6",(byte)1,-27273042329606L,0L,
																																																																																																																												-27273042329672L,false), new FormulaNode("xF6",(byte)1,-27273042329674L,0L,
																																																																																																																														-27273042329615L,false), new FormulaNode("xE6",(byte)1,-27273042329676L,
																																																																																																																																-27273042329615L,0L,false), new FormulaNode("yC6",(byte)1,-27273042329675L,0L,
																																																																																																																																		-27273042329614L,false), new FormulaNode("swAng1",(byte)1,-27273042329628L,
																																																																																																																																				0L,-27273042329667L,false), new FormulaNode("aA2",(byte)1,1800000L,0L,
																																																																																																																																						-27273042329623L,false), new FormulaNode("aD2",(byte)1,1800000L,-27273042329623L,0L,false), new FormulaNode(
																																																																																																																																								"ta21",(byte)7,-27273042329620L,-27273042329681L,0L,false), new FormulaNode("ta22",(byte)13,
																																																																																																																																										-27273042329619L,-27273042329681L,0L,false), new FormulaNode("bA2",(byte)5,-27273042329683L,
																																																																																																																																												-27273042329684L,0L,false), new FormulaNode("yA2",(byte)1,-27273042329603L,0L,
																																																																																																																																														-27273042329647L,false), new FormulaNode("td21",(byte)7,-27273042329620L,
																																																																																																																																																-27273042329682L,0L,false), new FormulaNode("td22",(byte)13,-27273042329619L,
																																																																																																																																																		-27273042329682L,0L,false), new FormulaNode("bD2",(byte)5,-27273042329687L,
																																																																																																																																																				-27273042329688L,0L,false), new FormulaNode("yD2",(byte)1,-27273042329603L,0L,
																																																																																																																																																						-27273042329636L,false), new FormulaNode("yC2",(byte)1,-27273042329603L,0L,
																																																																																																																																																								-27273042329662L,false), new FormulaNode("yB2",(byte)1,-27273042329603L,0L,
																																																																																																																																																										-27273042329660L,false), new FormulaNode("xB2",(byte)16,-27273042329661L,0L,0L,false), new FormulaNode(
																																																																																																																																																												"swAng2",(byte)1,-27273042329685L,0L,-27273042329639L,false), new FormulaNode("aD3",(byte)1,
																																																																																																																																																														-27273042329722L,-27273042329623L,0L,false), new FormulaNode("td31",(byte)7,-27273042329620L,
																																																																																																																																																																-27273042329695L,0L,false), new FormulaNode("td32",(byte)13,-27273042329619L,
																																																																																																																																																																		-27273042329695L,0L,false), new FormulaNode("bD3",(byte)5,-27273042329696L,
																																																																																																																																																																				-27273042329697L,0L,false), new FormulaNode("yD3",(byte)1,-27273042329603L,0L,
																																																																																																																																																																						-27273042329675L,false), new FormulaNode("yB3",(byte)1,-27273042329603L,0L,
																																																																																																																																																																								-27273042329679L,false), new FormulaNode("aD4",(byte)1,9000000L,-27273042329623L,0L,false), new FormulaNode(
																																																																																																																																																																										"td41",(byte)7,-27273042329620L,-27273042329701L,0L,false), new FormulaNode("td42",(byte)13,
																																																																																																																																																																												-27273042329619L,-27273042329701L,0L,false), new FormulaNode("bD4",(byte)5,-27273042329702L,
																																																																																																																																																																														-27273042329703L,0L,false), new FormulaNode("xD4",(byte)1,-27273042329602L,0L,
																																																																																																																																																																																-27273042329646L,false), new FormulaNode("xC4",(byte)1,-27273042329602L,0L,
																																																																																																																																																																																		-27273042329661L,false), new FormulaNode("xB4",(byte)1,-27273042329602L,0L,
																																																																																																																																																																																				-27273042329663L,false), new FormulaNode("aD5",(byte)1,12600000L,-27273042329623L,0L,false), new FormulaNode(
																																																																																																																																																																																						"td51",(byte)7,-27273042329620L,-27273042329708L,0L,false), new FormulaNode("td52",(byte)13,
																																																																																																																																																																																								-27273042329619L,-27273042329708L,0L,false), new FormulaNode("bD5",(byte)5,-27273042329709L,
																																																																																																																																																																																										-27273042329710L,0L,false), new FormulaNode("xD5",(byte)1,-27273042329602L,0L,
																																																																																																																																																																																												-27273042329635L,false), new FormulaNode("xC5",(byte)1,-27273042329602L,0L,
																																																																																																																																																																																														-27273042329663L,false), new FormulaNode("xB5",(byte)1,-27273042329602L,0L,
																																																																																																																																																																																																-27273042329661L,false), new FormulaNode("xCxn1",(byte)2,-27273042329663L,
																																																																																																																																																																																																		-27273042329661L,2L,false), new FormulaNode("yCxn1",(byte)2,-27273042329662L,
																																																																																																																																																																																																				-27273042329660L,2L,false), new FormulaNode("yCxn2",(byte)1,-27273042329611L,0L,
																																																																																																																																																																																																						-27273042329716L,false), new FormulaNode("xCxn4",(byte)2,-27273042329610L,0L,
																																																																																																																																																																																																								-27273042329715L,false), new FormulaNode("hd2",(byte)0,-27273042329603L,1L,2L,true), new FormulaNode(
																																																																																																																																																																																																										"wd2",(byte)0,-27273042329602L,1L,2L,true), new FormulaNode("3cd4",(byte)0,-27273042329601L,3L,4L,
																																																																																																																																																																																																												true), new FormulaNode("cd4",(byte)0,-27273042329601L,1L,4L,true) };
		// Six entries of three long operands each. In four of them the third operand is a literal
		// that also appears in the formula list: 19800000 (aA1/aD1), 1800000 (aA2/aD2), 9000000
		// (aD4) and 12600000 (aD5). In the third and sixth entries all three operands are negative
		// constants. Their third operands, -27273042329722L and -27273042329721L, are the first
		// operands of "aD3" and "aD6" respectively, so a change to either side must be matched on
		// the other.
		ShapeRangeValue[] adjustments = new ShapeRangeValue[] { new ShapeRangeValue(-27273042329715L,
				-27273042329716L,19800000L), new ShapeRangeValue(-27273042329715L,-27273042329717L,1800000L),
				new ShapeRangeValue(-27273042329606L,-27273042329700L,-27273042329722L), new ShapeRangeValue(-27273042329718L,
						-27273042329717L,9000000L), new ShapeRangeValue(-27273042329718L,-27273042329716L,
								12600000L), new ShapeRangeValue(-27273042329606L,-27273042329679L,
										-27273042329721L) };
		// Two records, each built with a false flag followed by eight longs. Three slots hold
		// Long.MAX_VALUE (9223372036854775807L) in each record, but the slots differ: the first
		// record has it in the first three long slots and the second record in the fourth through
		// sixth. The positive constants 27273042316901L and 27273042316902L and the values 20000
		// and 5358 match those in the "a1" and "a2" formulas. The last pair in each record,
		// (-27273042329674L, -27273042329675L) and (-27273042329676L, -27273042329675L), also
		// appears among the path operands.
		GeometryRecord[] binaryTable = new GeometryRecord[] { new GeometryRecord(false,9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L,
																					 0,20000L,-27273042329674L,-27273042329675L), new GeometryRecord(false,27273042316902L,0,
																							 5358L,9223372036854775807L,9223372036854775807L,9223372036854775807L,-27273042329676L,
																							 -27273042329675L) };
		// The single path pairs a 26-byte command array with a 62-entry operand array. The command
		// array is one leading 1, then six runs of 2, 2, 2, 3, then a closing 0. The operand pair
		// -27273042329620L, -27273042329619L occurs six times in the operand array, as many times
		// as the value 3 occurs in the commands. Adding or removing a command therefore means
		// adjusting the operand array in step. The trailing arguments 0, 0, (byte)1, true and true
		// are passed to SvgPathData as they stand.
		SvgPathData[] paths = new SvgPathData[] { new SvgPathData(new byte[] { 1, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 0 },new long[] { -27273042329635L, -27273042329636L, -27273042329663L,
																						 -27273042329662L, -27273042329661L, -27273042329660L, -27273042329646L, -27273042329647L, -27273042329620L, -27273042329619L,
																						 -27273042329639L, -27273042329694L, -27273042329661L, -27273042329692L, -27273042329663L, -27273042329691L, -27273042329635L,
																						 -27273042329690L, -27273042329620L, -27273042329619L, -27273042329689L, -27273042329680L, -27273042329677L, -27273042329700L,
																						 -27273042329678L, -27273042329700L, -27273042329676L, -27273042329699L, -27273042329620L, -27273042329619L, -27273042329698L,
																						 -27273042329680L, -27273042329707L, -27273042329691L, -27273042329706L, -27273042329692L, -27273042329705L, -27273042329686L,
																						 -27273042329620L, -27273042329619L, -27273042329704L, -27273042329694L, -27273042329714L, -27273042329660L, -27273042329713L,
																						 -27273042329662L, -27273042329712L, -27273042329636L, -27273042329620L, -27273042329619L, -27273042329711L, -27273042329680L,
																						 -27273042329678L, -27273042329679L, -27273042329677L, -27273042329679L, -27273042329674L, -27273042329675L, -27273042329620L,
																						 -27273042329619L, -27273042329667L, -27273042329680L }, 0,0, (byte)1, true, true) };
		// Its two operands appear side by side in the path operand array, in the same order.
		PresetHandle firstHandle = new PresetHandle(-27273042329712L,-27273042329636L);
		// This pair (-27273042329635L, -27273042329690L) also appears as adjacent operands in the
		// path array. The handles are passed last to the ShapeGeometry constructor, after the path
		// array.
		PresetHandle secondHandle = new PresetHandle(
				-27273042329635L,-27273042329690L);
		// Argument order matters here: guide defaults, formulas, ranges, records, paths, then the
		// first and second handle. Swapping any two arrays of different element types will not
		// compile. Swapping the two PresetHandle arguments still compiles but passes each handle
		// in the other one's place.
		return new ShapeGeometry(guideValues,formulas,adjustments,binaryTable,paths,firstHandle,secondHandle);
	}
}
