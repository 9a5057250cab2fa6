package com.belvovio.parser.internal.drawing5;

/**
 * Builds one fixed preset geometry from literal data, with two adjust values and a single segment
 * list.
 */
class PresetGeometries2
{
    // <summary>
    // Creates a new instance of the <see cref="FormatTable"/> for this preset geometry
    // </summary>
    public static FormatTable createPresetGeometry()
    {
    	// adj1 and adj2 both default to 16667. Rules a1 and a2 both end with 50000, and each
    	// FormatEntry repeats 50000 beside its matching a1 or a2 constant, so keep these equal.
    	// The segment codes 1,2,2,2,2,2,3,0 need 6×2+4 = 16 values, which is the array length. The
    	// last three rules are the only ones flagged true.
    	return new FormatTable(
    			new AdjustValueEntry[] { new AdjustValueEntry("adj1", 16667L), new AdjustValueEntry("adj2", 16667L) },
    			new FormatRule[] {
    					new FormatRule("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
    					new FormatRule("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
    					new FormatRule("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
    					new FormatRule("dx2", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
    					new FormatRule("x2", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
    					new FormatRule("il", (byte) 0, -27273042329614L, 29289L, 100000L, false),
    					new FormatRule("ir", (byte) 2, -27273042329616L, -27273042329610L, 2L, false),
    					new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
    					new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
    					new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
    			new GeometryPath[] {
    					new GeometryPath(-27273042329610L, -27273042329607L, 0L),
    					new GeometryPath(-27273042329606L, -27273042329611L, -27273042329619L),
    					new GeometryPath(-27273042329608L, -27273042329607L, -27273042329620L),
    					new GeometryPath(-27273042329606L, -27273042329609L, -27273042329621L)
                },
    			new FormatEntry[] {
    					new FormatEntry(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L),
                        new FormatEntry(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L)
                },
    			new GeometryPathSegments[] {
    					new GeometryPathSegments(new byte[] { 1, 2, 2, 2, 2, 2, 3, 0 },
                                 new long[] { -27273042329614L, -27273042329609L, -27273042329616L, -27273042329609L, -27273042329610L,
                                              -27273042329615L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L,
                                              -27273042329608L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329620L,
                                              -27273042329619L },
                                 0L,  0L,  (byte) 1,  true,  true)
                },
    			new GeometryRect(-27273042329617L, -27273042329617L),
    			new GeometryRect(-27273042329618L, -27273042329611L)
        );
    }
}
