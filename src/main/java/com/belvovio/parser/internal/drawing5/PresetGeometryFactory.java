/*
 * Returns two fixed preset-geometry descriptions built from literal data. createPresetGeometry
 * yields a FormatTable with three adjust values, nineteen named formula rules, six paths, three
 * format entries, one segment list and two rectangles. create yields a ShapeGeometry with no
 * adjust values, seven formula rules, six paths, null in place of format entries, and one segment
 * list with two rectangles. Each call constructs new arrays and objects, so every caller receives
 * a fresh instance.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Builds the definition of a preset shape geometry.
 */
class PresetGeometryFactory {

	/**
	 * All three adjust values default to 25000; rules a1, a2 and a3 share operation code 11 with 0
	 * and 50000 as their outer arguments, and the same three large constants they use reappear in
	 * the three format entries.
	 */
	public static FormatTable createPresetGeometry()
	{
		// The first and third format entries fill their second to fourth arguments with
		// Long.MAX_VALUE and the second entry fills its fifth to seventh, so each entry leaves one
		// of its two triples at that value. The single segment list has ten command bytes and
		// eighteen values, two for each of the nine nonzero command bytes.
		return new FormatTable(
		/* Adjusts */
		new AdjustValueEntry[] {
			new AdjustValueEntry("adj1", 25000L),
			new AdjustValueEntry("adj2", 25000L),
			new AdjustValueEntry("adj3", 25000L),
		},
		/* Formulas */
		new FormatRule[] {
			new FormatRule("a1", (byte)11, 0L, 27273042316901L, 50000L, false),
			new FormatRule("a2", (byte)11, 0L, 27273042316902L, 50000L, false),
			new FormatRule("a3", (byte)11, 0L, 27273042316903L, 50000L, false),
			new FormatRule("y1", (byte)0, -27273042329604L, -27273042329614L, 100000L, false),
			new FormatRule("dx1", (byte)0, -27273042329604L, -27273042329613L, 50000L, false),
			new FormatRule("x1", (byte)1, -27273042329610L, 0L, -27273042329616L, false),
			new FormatRule("dx3", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
			new FormatRule("x3", (byte)1, -27273042329610L, 0L, -27273042329618L, false),
			new FormatRule("dx2", (byte)0, -27273042329604L, -27273042329612L, 200000L, false),
			new FormatRule("x2", (byte)1, -27273042329619L, 0L, -27273042329620L, false),
			new FormatRule("x4", (byte)1, -27273042329619L, -27273042329620L, 0L, false),
			new FormatRule("dy2", (byte)0, -27273042329604L, -27273042329612L, 100000L, false),
			new FormatRule("y2", (byte)1, -27273042329611L, 0L, -27273042329623L, false),
			new FormatRule("x0", (byte)0, -27273042329622L, 1L, 2L, false),
			new FormatRule("y3", (byte)2, -27273042329624L, -27273042329611L, 2L, false),
			new FormatRule("y15", (byte)2, -27273042329615L, -27273042329611L, 2L, false),
			new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
			new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
			new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
		},
		new GeometryPath[] {
			new GeometryPath(-27273042329619L, -27273042329609L, -27273042329628L),
			new GeometryPath(-27273042329617L, -27273042329615L, -27273042329629L),
			new GeometryPath(-27273042329608L, -27273042329626L, -27273042329629L),
			new GeometryPath(-27273042329625L, -27273042329611L, -27273042329630L),
			new GeometryPath(-27273042329622L, -27273042329627L, 0L),
			new GeometryPath(-27273042329610L, -27273042329615L, 0L),
		},
		new FormatEntry[] {
			new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 50000L, -27273042329608L, -27273042329624L),
			new FormatEntry(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329617L, -27273042329609L),
			new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L, 50000L, -27273042329621L, -27273042329615L),
		},
		/* PathSegments */
		new GeometryPathSegments[] {
			new GeometryPathSegments(new byte[] {1, 2, 2, 2, 2, 2, 2, 2, 2, 0},
			new long[] {-27273042329608L, -27273042329624L, -27273042329621L, -27273042329624L, -27273042329621L, -27273042329615L, -27273042329617L, -27273042329615L, -27273042329619L, -27273042329609L, -27273042329610L, -27273042329615L, -27273042329622L, -27273042329615L, -27273042329622L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte)1, true, true),
		},
		new GeometryRect(-27273042329608L, -27273042329624L),
		new GeometryRect(-27273042329622L, -27273042329611L));
	}


	/// <summary>
	/// Creates the <see cref="ShapeGeometry" /> of the preset.
	/// </summary>
	/// <returns>The <see cref="ShapeGeometry" /> of the preset.</returns>
	public static ShapeGeometry create() {
		// Unlike createPresetGeometry this passes an empty adjust array and null where format
		// entries go; the rules 3cd4, cd2 and cd4 repeat the same arguments and true flag used
		// there, and the six segment values pair with the three nonzero command bytes.
		return new ShapeGeometry(new AdjustValueEntry[0],
				new FormatRule[]
						{
								new FormatRule("it", (byte) 0, -27273042329603L, 7L, 12L, false),
								new FormatRule("ir", (byte) 0, -27273042329602L, 7L, 12L, false),
								new FormatRule("ib", (byte) 0, -27273042329603L, 11L, 12L, false),
								new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
								new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
								new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
								new FormatRule("wd12", (byte) 0, -27273042329602L, 1L, 12L, true)
						},
				new GeometryPath[]
						{
								new GeometryPath(-27273042329608L, -27273042329609L, -27273042329615L),
								new GeometryPath(-27273042329608L, -27273042329607L, -27273042329616L),
								new GeometryPath(-27273042329608L, -27273042329611L, -27273042329617L),
								new GeometryPath(-27273042329606L, -27273042329611L, -27273042329617L),
								new GeometryPath(-27273042329610L, -27273042329611L, -27273042329617L),
								new GeometryPath(-27273042329606L, -27273042329607L, 0L)
						},
				null,
				new GeometryPathSegments[]
						{
								new GeometryPathSegments(new byte[]
										{
												1, 2, 2, 0
										},
										new long[]
												{
														-27273042329608L, -27273042329611L, -27273042329608L,
														-27273042329609L, -27273042329610L, -27273042329611L
												},
										0L,
										0L,
										(byte) 1, true, true)
						}, new GeometryRect(-27273042329618L, -27273042329612L),
				new GeometryRect(-27273042329613L, -27273042329614L)
		);
	}
}
