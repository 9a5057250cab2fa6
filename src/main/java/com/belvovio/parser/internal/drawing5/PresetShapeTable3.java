/*
 * Supplies one fixed preset geometry. createPresetData builds a new ShapeGeometry from literal
 * tables: no adjust values, eleven formula nodes, four range values, a null slot, two paths and
 * two handles. The values are consumed by ShapeGeometry and its parts as they stand; nothing here
 * computes or checks them.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeTable3
{
	public static ShapeGeometry createPresetData()
	{
		// The formula nodes il, it, ir, ib and g27 to g30 share one form with false as the last
		// flag; cd4, cd2 and 3cd4 set it true. The first path has 13 command codes and 46 data
		// values. The second has 22 codes, alternating 1 and 3, and 66 values. Both paths carry
		// the same two 43200 config values but differ in their byte and in their final flag, so
		// reordering the command or data arrays changes the drawn shape.
		ShapeGeometry geom = new ShapeGeometry(
			// Predefined adjust values
			new AdjustValue[0],
			// Formula
			new FormulaNode[]
			{
				new FormulaNode("il", (byte)0, -27273042329602L, 2977L, 21600L, false),
				new FormulaNode("it", (byte)0, -27273042329603L, 3262L, 21600L, false),
				new FormulaNode("ir", (byte)0, -27273042329602L, 17087L, 21600L, false),
				new FormulaNode("ib", (byte)0, -27273042329603L, 17337L, 21600L, false),
				new FormulaNode("g27", (byte)0, -27273042329602L, 67L, 21600L, false),
				new FormulaNode("g28", (byte)0, -27273042329603L, 21577L, 21600L, false),
				new FormulaNode("g29", (byte)0, -27273042329602L, 21582L, 21600L, false),
				new FormulaNode("g30", (byte)0, -27273042329603L, 1235L, 21600L, false),
				new FormulaNode("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
				new FormulaNode("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
				new FormulaNode("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
			},
			new ShapeRangeValue[]
			{
				new ShapeRangeValue(-27273042329618L, -27273042329607L, 0L),
				new ShapeRangeValue(-27273042329606L, -27273042329617L, -27273042329620L),
				new ShapeRangeValue(-27273042329616L, -27273042329607L, -27273042329621L),
				new ShapeRangeValue(-27273042329606L, -27273042329619L, -27273042329622L)
			},
			null,
			// Paths
			new SvgPathData[]
			{
				new SvgPathData(
					// Commands
					new byte[]
					{
						1,
						3,
						3,
						3,
						3,
						3,
						3,
						3,
						3,
						3,
						3,
						3,
						0,
					},
					// Data
					new long[]
					{
						3900L,
						14370L,
						6753L,
						9190L,
						-11429249L,
						7426832L,
						5333L,
						7267L,
						-8646143L,
						5396714L,
						4365L,
						5945L,
						-8748475L,
						5983381L,
						4857L,
						6595L,
						-7859164L,
						7034504L,
						5333L,
						7273L,
						-4722533L,
						6541615L,
						6775L,
						9220L,
						-2776035L,
						7816140L,
						5785L,
						7867L,
						37501L,
						6842000L,
						6752L,
						9215L,
						1347096L,
						6910353L,
						7720L,
						10543L,
						3974558L,
						4542661L,
						4360L,
						5918L,
						-16496525L,
						8804134L,
						4345L,
						5945L,
						-14809710L,
						9151131L,
					},
					// Config 
					43200L,
					43200L,
					(byte)1,
					true,
					true
				),
				new SvgPathData(
					// Commands
					new byte[]
					{
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
						1,
						3,
					},
					// Data
					new long[]
					{
						4693L,
						26177L,
						4345L,
						5945L,
						5204520L,
						1585770L,
						6928L,
						34899L,
						4360L,
						5918L,
						4416628L,
						686848L,
						16478L,
						39090L,
						6752L,
						9215L,
						8257449L,
						844866L,
						28827L,
						34751L,
						6752L,
						9215L,
						387196L,
						959901L,
						34129L,
						22954L,
						5785L,
						7867L,
						-4217541L,
						4255042L,
						41798L,
						15354L,
						5333L,
						7273L,
						1819082L,
						1665090L,
						38324L,
						5426L,
						4857L,
						6595L,
						-824660L,
						891534L,
						29078L,
						3952L,
						4857L,
						6595L,
						-8950887L,
						1091722L,
						22141L,
						4720L,
						4365L,
						5945L,
						-9809656L,
						1061181L,
						14000L,
						5192L,
						6753L,
						9190L,
						-4002417L,
						739161L,
						4127L,
						15789L,
						6753L,
						9190L,
						9459261L,
						711490L,
					},
					// Config 
					43200L,
					43200L,
					(byte)0,
					true,
					false
				)
			},
			// Handles
			new PresetHandle(-27273042329612L, -27273042329613L),
			new PresetHandle(-27273042329614L, -27273042329615L)
		);
		
		// Nothing is cached, so every call allocates all the tables again and returns an
		// independent geometry object.
		return geom;
	}
	
}
