/*
 * Builds a new FormatTable for one preset geometry from inline constants, with no adjust values,
 * five named rules, four paths, one segment set with literal coordinates on a 21600 by 21600 size,
 * and two rectangles.
 */
package com.belvovio.parser.internal.drawing5;

/// <summary>
/// Provides preset geometry definitions.
/// </summary>
class PresetGeometryDataB2
{
    /// <summary>
    /// Creates definitions.
    /// </summary>
    /// <returns>Definitions object.</returns>
    public static FormatTable createDefinitions()
    {
        // Unlike the tables that pass FormatEntry rows, this one passes null in that position; the
        // segment set uses a 5-entry byte array with 12 long values.
        return new FormatTable(
        new AdjustValueEntry[] {
        },
			new FormatRule[] { new FormatRule("y1", (byte)0, -27273042329603L, 17322L, 21600L, false),
		new FormatRule("y2", (byte)0, -27273042329603L, 20172L, 21600L, false),
		new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
		new FormatRule("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
		new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
        },
			new GeometryPath[] { new GeometryPath(-27273042329606L, -27273042329609L, -27273042329614L),
		new GeometryPath(-27273042329608L, -27273042329607L, -27273042329615L),
		new GeometryPath(-27273042329606L, -27273042329613L, -27273042329616L),
		new GeometryPath(-27273042329610L, -27273042329607L, 0L)
		},
        null,
			new GeometryPathSegments[]
	{
		new GeometryPathSegments(new byte[] { 1, 2, 2, 5, 0 },
					new long[] { 0L, 0L, 21600L, 0L, 21600L, 17322L, 10800L, 17322L, 10800L, 23922L, 0L, 20172L },
					21600L,
					21600L, (byte)1, true, true)
	}, new GeometryRect(-27273042329608L, -27273042329609L), new GeometryRect(-27273042329610L, -27273042329612L));
    }
}
