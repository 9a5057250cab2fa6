/*
 * Builds one preset geometry as a FormatTable made entirely of fixed literals. It combines two
 * named adjust values, a list of named formula rules, six path entries, one segment set and two
 * rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryDefsOne
{
	/**
	 * Each call allocates a new table and new entry arrays, so two results never share an array.
	 */
	public static FormatTable createPresetGeometry()
	{
		// Arguments follow the constructor order: adjust values, rules, paths, a null fourth
		// argument, segments, then two GeometryRect values. Each rule has a name, a byte code,
		// three long operands and a boolean flag. The single segment entry pairs six bytes with
		// ten longs written as five pairs.
		return new FormatTable(new AdjustValueEntry[]
		{
			new AdjustValueEntry("hf", 105146),
			new AdjustValueEntry("vf", 110557),
		},
		new FormatRule[]
		{
			new FormatRule("swd2", (byte)0, -27273042329626L, 27273042316901L, 100000, false),
			new FormatRule("shd2", (byte)(byte)0, -27273042329627L, 27273042316902L, 100000, false),
			new FormatRule("svc", (byte)(byte)0, -27273042329607L, 27273042316902L, 100000, false),
			new FormatRule("dx1", (byte)7, -27273042329612L, 1080000, 0, false),
			new FormatRule("dx2", (byte)7, -27273042329612L, 18360000, 0, false),
			new FormatRule("dy1", (byte)13, -27273042329613L, 1080000, 0, false),
			new FormatRule("dy2", (byte)13, -27273042329613L, 18360000, 0, false),
			new FormatRule("x1", (byte)1, -27273042329606L, 0, -27273042329615L, false),
			new FormatRule("x2", (byte)1, -27273042329606L, 0, -27273042329616L, false),
			new FormatRule("x3", (byte)1, -27273042329606L, -27273042329616L, 0, false),
			new FormatRule("x4", (byte)1, -27273042329606L, -27273042329615L, 0, false),
			new FormatRule("y1", (byte)1, -27273042329614L, 0, -27273042329617L, false),
			new FormatRule("y2", (byte)1, -27273042329614L, 0, -27273042329618L, false),
			new FormatRule("it", (byte)0, -27273042329623L, -27273042329616L, -27273042329615L, false),
			new FormatRule("wd2", (byte)0, -27273042329602L, 1, 2, true),
			new FormatRule("hd2", (byte)0, -27273042329603L, 1, 2, true),
			new FormatRule("3cd4", (byte)0, -27273042329601L, 3, 4, true),
			new FormatRule("cd2", (byte)0, -27273042329601L, 1, 2, true),
			new FormatRule("cd4", (byte)0, -27273042329601L, 1, 4, true),
		},
		new GeometryPath[]
		{
			new GeometryPath(-27273042329606L, -27273042329609L, -27273042329628L),
			new GeometryPath(-27273042329619L, -27273042329623L, -27273042329629L),
			new GeometryPath(-27273042329620L, -27273042329624L, -27273042329630L),
			new GeometryPath(-27273042329606L, -27273042329611L, -27273042329630L),
			new GeometryPath(-27273042329621L, -27273042329624L, -27273042329630L),
			new GeometryPath(-27273042329622L, -27273042329623L, 0L),
		},
		null,
		new GeometryPathSegments[]
		{
			new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 0 }, new long[]
			{
				-27273042329619L, -27273042329623L,
				-27273042329606L, -27273042329609L,
				-27273042329622L, -27273042329623L,
				-27273042329621L, -27273042329624L,
				-27273042329620L, -27273042329624L
			}, 0L, 0L, (byte)1, true, true)
		},
		new GeometryRect(-27273042329620L, -27273042329625L),
		new GeometryRect(-27273042329621L, -27273042329624L));
	}
}
