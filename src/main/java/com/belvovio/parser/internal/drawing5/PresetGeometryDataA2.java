/*
 * Builds a new FormatTable for one preset geometry on each call, entirely from constant tables
 * written inline. It supplies four named adjust values with their defaults, a list of named
 * FormatRule entries, four GeometryPath entries, four FormatEntry entries, one
 * GeometryPathSegments and two GeometryRect values. Nothing is cached or shared between calls, so
 * every caller owns the table it receives.
 */
package com.belvovio.parser.internal.drawing5;

/// <summary>
/// Provides preset geometry definitions.
/// </summary>
class PresetGeometryDataA2
{
    /// <summary>
    /// Creates definitions.
    /// </summary>
    /// <returns>Definitions object.</returns>
    public static FormatTable createDefinitions()
    {
        // Argument order is adjust values, rules, paths, format entries, segments, then the two
        // rectangles. The defaults are 25000 for adj1, adj2 and adj3 and 48123 for adj4. Only the
        // last four rules (wd2, 3cd4, cd2 and cd4) have the flag set to true. In the FormatEntry
        // rows, Long.MAX_VALUE fills the first three slots of the first two rows and the middle
        // three slots of the last two rows. The single segment set pairs a 19-entry byte array
        // with 36 long values and passes 0 for both of its size arguments. All constants must stay
        // exactly as written.
        return new FormatTable(
        new AdjustValueEntry[] {
            new AdjustValueEntry("adj1", 25000L),
		new AdjustValueEntry("adj2", 25000L),
		new AdjustValueEntry("adj3", 25000L),
		new AdjustValueEntry("adj4", 48123L)
        },
			new FormatRule[] { new FormatRule("maxAdj2", (byte)0, 50000L, -27273042329603L, -27273042329604L, false),
		new FormatRule("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false),
		new FormatRule("maxAdj1", (byte)0, -27273042329613L, 2L, 1L, false),
		new FormatRule("a1", (byte)11, 0L, 27273042316901L, -27273042329614L, false),
		new FormatRule("maxAdj3", (byte)0, 50000L, -27273042329602L, -27273042329604L, false),
		new FormatRule("a3", (byte)11, 0L, 27273042316903L, -27273042329616L, false),
		new FormatRule("q2", (byte)0, -27273042329617L, -27273042329604L, -27273042329632L, false),
		new FormatRule("maxAdj4", (byte)1, 100000L, 0L, -27273042329618L, false),
		new FormatRule("a4", (byte)11, 0L, 27273042316904L, -27273042329619L, false),
		new FormatRule("dy1", (byte)0, -27273042329604L, -27273042329613L, 100000L, false),
		new FormatRule("dy2", (byte)0, -27273042329604L, -27273042329615L, 200000L, false),
		new FormatRule("y1", (byte)1, -27273042329607L, 0L, -27273042329621L, false),
		new FormatRule("y2", (byte)1, -27273042329607L, 0L, -27273042329622L, false),
		new FormatRule("y3", (byte)1, -27273042329607L, -27273042329622L, 0L, false),
		new FormatRule("y4", (byte)1, -27273042329607L, -27273042329621L, 0L, false),
		new FormatRule("x1", (byte)0, -27273042329604L, -27273042329617L, 100000L, false),
		new FormatRule("x4", (byte)1, -27273042329610L, 0L, -27273042329627L, false),
		new FormatRule("dx2", (byte)0, -27273042329602L, -27273042329620L, 200000L, false),
		new FormatRule("x2", (byte)1, -27273042329606L, 0L, -27273042329629L, false),
		new FormatRule("x3", (byte)1, -27273042329606L, -27273042329629L, 0L, false),
		new FormatRule("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
		new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
		new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
		new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
        },
			new GeometryPath[] { new GeometryPath(-27273042329606L, -27273042329609L, -27273042329633L),
		new GeometryPath(-27273042329608L, -27273042329607L, -27273042329634L),
		new GeometryPath(-27273042329606L, -27273042329611L, -27273042329635L),
		new GeometryPath(-27273042329610L, -27273042329607L, 0L)
        },
            new FormatEntry[] {
                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329614L, -27273042329627L, -27273042329624L),
            new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329608L, -27273042329623L),
            new FormatEntry(false, 27273042316903L, 0L, -27273042329616L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329627L, -27273042329609L),
            new FormatEntry(false, 27273042316904L, 0L, -27273042329619L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329630L, -27273042329611L)
        },
			new GeometryPathSegments[]
	{
		new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
					new long[] { -27273042329608L, -27273042329607L, -27273042329627L, -27273042329623L, -27273042329627L,
					-27273042329624L, -27273042329630L, -27273042329624L, -27273042329630L, -27273042329609L,
					-27273042329631L, -27273042329609L, -27273042329631L, -27273042329624L, -27273042329628L,
					-27273042329624L, -27273042329628L, -27273042329623L, -27273042329610L, -27273042329607L,
					-27273042329628L, -27273042329626L, -27273042329628L, -27273042329625L, -27273042329631L,
					-27273042329625L, -27273042329631L, -27273042329611L, -27273042329630L, -27273042329611L,
					-27273042329630L, -27273042329625L, -27273042329627L, -27273042329625L, -27273042329627L,
					-27273042329626L },
					0L, 0L, (byte)1, true, true)
	}, new GeometryRect(-27273042329630L, -27273042329609L), new GeometryRect(-27273042329631L, -27273042329611L));
    }
}
