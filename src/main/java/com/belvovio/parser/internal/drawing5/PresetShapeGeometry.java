/*
 * Builds two preset geometry descriptions entirely from fixed tables, reading no input or state.
 * create assembles a ShapeGeometry from adjust values, named formulas, ranges, records, one path
 * and two handles. createPresetGeometry assembles a FormatTable from a parallel set of tables in a
 * single expression. Each call allocates new arrays and a new result object, so arrays are never
 * shared between calls. Many long constants recur across tables, so editing one means checking
 * every other place the same value appears.
 */
package com.belvovio.parser.internal.drawing5;

class PresetShapeGeometry
{
	public static ShapeGeometry create()
	{
		// Three named adjust values, adj1 to adj3, all with the same starting value of 22500.
		final AdjustValue[] adjustValues = new AdjustValue[] {
				new AdjustValue("adj1", 22500L),
				new AdjustValue("adj2", 22500L),
				new AdjustValue("adj3", 22500L)
		};

		// Twenty-four formulas, each built from a name, an operation byte, three long operands and
		// a flag. The flag is true only for 3cd4, cd2 and cd4. Formulas a1, a2 and a3 use the
		// constants 27273042316901L, 27273042316902L and 27273042316903L, which the records below
		// also use. The array is passed in the order written.
		final FormulaNode[] formulas = new FormulaNode[] { new FormulaNode("a2", (byte) 11, 0, 27273042316902L,
				50000, false), new FormulaNode("maxAdj1", (byte) 0, -27273042329612L, 2, 1, false), new FormulaNode("a1",
						(byte) 11, 0, 27273042316901L, -27273042329613L, false), new FormulaNode("q1", (byte) 1, 100000,
								0, -27273042329613L, false), new FormulaNode("maxAdj3", (byte) 0, -27273042329615L, 1, 2,
										false), new FormulaNode("a3", (byte) 11, 0, 27273042316903L, -27273042329616L,
												false), new FormulaNode("x1", (byte) 0, -27273042329604L,
														-27273042329617L, 100000, false), new FormulaNode("dx2",
																(byte) 0, -27273042329604L, -27273042329612L, 100000,
																false), new FormulaNode("x2", (byte) 1,
																		-27273042329606L, 0, -27273042329619L, false),
										new FormulaNode("x5", (byte) 1, -27273042329606L, -27273042329619L, 0, false),
										new FormulaNode("dx3", (byte) 0, -27273042329604L, -27273042329614L, 200000,
												false), new FormulaNode("x3", (byte) 1, -27273042329606L, 0,
														-27273042329622L, false), new FormulaNode("x4", (byte) 1,
																-27273042329606L, -27273042329622L, 0, false),
										new FormulaNode("x6", (byte) 1, -27273042329610L, 0, -27273042329618L, false),
										new FormulaNode("y2", (byte) 1, -27273042329607L, 0, -27273042329619L, false),
										new FormulaNode("y5", (byte) 1, -27273042329607L, -27273042329619L, 0, false),
										new FormulaNode("y3", (byte) 1, -27273042329607L, 0, -27273042329622L, false),
										new FormulaNode("y4", (byte) 1, -27273042329607L, -27273042329622L, 0, false),
										new FormulaNode("y6", (byte) 1, -27273042329611L, 0, -27273042329618L, false),
										new FormulaNode("il", (byte) 0, -27273042329622L, -27273042329618L,
												-27273042329619L, false), new FormulaNode("ir", (byte) 1,
														-27273042329610L, 0, -27273042329631L, false),
										new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3, 4, true), new FormulaNode(
												"cd2", (byte) 0, -27273042329601L, 1, 2, true), new FormulaNode("cd4",
														(byte) 0, -27273042329601L, 1, 4, true) };

		// Four range entries of three longs each; only the last has 0 as its third value.
		final ShapeRangeValue[] adjustValueRanges = new ShapeRangeValue[] {
				new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329633L),
				new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329634L),
				new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329635L),
				new ShapeRangeValue(-27273042329610L, -27273042329607L, 0)
		};


		// The first two records set the three slots after the flag and hold Long.MAX_VALUE in the
		// next three. The third record does the reverse. Every record ends with two set values.
		// Record one reuses the constant from formula a1, record two the one from a2, and record
		// three the one from a3.
		final GeometryRecord[] geometryRec = new GeometryRecord[] {
				new GeometryRecord(false, 27273042316901L, 0, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE,
						Long.MAX_VALUE, -27273042329623L, -27273042329618L),

				new GeometryRecord(false, 27273042316902L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
						-27273042329620L, -27273042329609L),

				new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0,
						-27273042329616L, -27273042329610L, -27273042329618L)
		};

		// One path, built from a command byte array, an operand long array, two zero longs, the
		// byte 1 and two true flags.
		final SvgPathData[] pathData = new SvgPathData[] { new SvgPathData(new byte[] { (byte) (byte) 1, (byte) 2,
				(byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2,
				(byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2,
				(byte) 2, (byte) 2, (byte) 0 }, new long[] { -27273042329608L, -27273042329607L, -27273042329618L,
						-27273042329626L, -27273042329618L, -27273042329628L, -27273042329623L, -27273042329628L,
						-27273042329623L, -27273042329618L, -27273042329620L, -27273042329618L, -27273042329606L,
						-27273042329609L, -27273042329621L, -27273042329618L, -27273042329624L, -27273042329618L,
						-27273042329624L, -27273042329628L, -27273042329625L, -27273042329628L, -27273042329625L,
						-27273042329626L, -27273042329610L, -27273042329607L, -27273042329625L, -27273042329627L,
						-27273042329625L, -27273042329629L, -27273042329624L, -27273042329629L, -27273042329624L,
						-27273042329630L, -27273042329621L, -27273042329630L, -27273042329606L, -27273042329611L,
						-27273042329620L, -27273042329630L, -27273042329623L, -27273042329630L, -27273042329623L,
						-27273042329629L, -27273042329618L, -27273042329629L, -27273042329618L, -27273042329627L }, 0L, 0L,
				(byte) 1, true, true) };

		// The two handles are built as an array but passed to the constructor as separate
		// arguments, element 0 first.
		final PresetHandle[] presetHandles = new PresetHandle[]
		{
				new PresetHandle(-27273042329631L, -27273042329628L), new PresetHandle(-27273042329632L, -27273042329629L)
		};

		// The constructor arguments follow the order in which the arrays are declared above,
		// ending with the two handles.
		ShapeGeometry g = new ShapeGeometry(adjustValues, formulas, adjustValueRanges, geometryRec, pathData,
				presetHandles[0], presetHandles[1]);

		return g;
	}

	/**
	 * Builds a FormatTable with one adjust entry, "adj" at 12500, followed by seven rules, eight
	 * paths, one format entry, six segment groups and two rects. Like create's handles, the rects
	 * are passed as separate trailing arguments.
	 */
	public static FormatTable createPresetGeometry() {
		// As in create, the rule flag is true only for cd4, cd2 and 3cd4, and rule "a" shares
		// 27273042316901L with the single format entry. Five segment groups repeat the same short
		// command array with a distinct byte argument (1, 3, 5, 2 and 4). The sixth group has
		// longer command and operand arrays, byte 0 and a true first flag.
		return new FormatTable(new AdjustValueEntry[] { new AdjustValueEntry("adj", 12500L) },
				new FormatRule[] { new FormatRule("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
						new FormatRule("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
						new FormatRule("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
						new FormatRule("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
						new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true) },
				new GeometryPath[] { new GeometryPath(-27273042329610L, -27273042329607L, 0L),
						new GeometryPath(-27273042329614L, -27273042329607L, 0L),
						new GeometryPath(-27273042329606L, -27273042329611L, -27273042329616L),
						new GeometryPath(-27273042329606L, -27273042329615L, -27273042329616L),
						new GeometryPath(-27273042329608L, -27273042329607L, -27273042329617L),
						new GeometryPath(-27273042329613L, -27273042329607L, -27273042329617L),
						new GeometryPath(-27273042329606L, -27273042329609L, -27273042329618L),
						new GeometryPath(-27273042329606L, -27273042329613L, -27273042329618L) },
				new FormatEntry[] { new FormatEntry(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE,
						Long.MAX_VALUE, -27273042329613L, -27273042329609L) },
				new GeometryPathSegments[] {
						new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329613L,
								-27273042329613L, -27273042329614L, -27273042329613L, -27273042329614L,
								-27273042329615L, -27273042329613L, -27273042329615L }, 0L, 0L, (byte) 1, false,
								false),
						new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L,
								-27273042329609L, -27273042329610L, -27273042329609L, -27273042329614L,
								-27273042329613L, -27273042329613L, -27273042329613L }, 0L, 0L, (byte) 3, false,
								false),
						new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L,
								-27273042329611L, -27273042329613L, -27273042329615L, -27273042329614L,
								-27273042329615L, -27273042329610L, -27273042329611L }, 0L, 0L, (byte) 5, false,
								false),
						new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L,
								-27273042329609L, -27273042329613L, -27273042329613L, -27273042329613L,
								-27273042329615L, -27273042329608L, -27273042329611L }, 0L, 0L, (byte) 2, false,
								false),
						new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329610L,
								-27273042329609L, -27273042329610L, -27273042329611L, -27273042329614L,
								-27273042329615L, -27273042329614L, -27273042329613L }, 0L, 0L, (byte) 4, false,
								false),
						new GeometryPathSegments(
								new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 2, 0, 1, 2, 1, 2, 1, 2, 1, 2 },
								new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
										-27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L,
										-27273042329613L, -27273042329613L, -27273042329614L, -27273042329613L,
										-27273042329614L, -27273042329615L, -27273042329613L, -27273042329615L,
										-27273042329608L, -27273042329609L, -27273042329613L, -27273042329613L,
										-27273042329608L, -27273042329611L, -27273042329613L, -27273042329615L,
										-27273042329610L, -27273042329609L, -27273042329614L, -27273042329613L,
										-27273042329610L, -27273042329611L, -27273042329614L, -27273042329615L },
								0L, 0L, (byte) 0, true, false) },
				new GeometryRect(-27273042329613L, -27273042329613L),
				new GeometryRect(-27273042329614L, -27273042329615L));
	}
}
