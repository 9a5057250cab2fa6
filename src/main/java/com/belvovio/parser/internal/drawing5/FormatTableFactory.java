/*
 * Builds a fixed FormatTable with no adjust values, two named formula rules, two geometry paths
 * and one segment list, leaving the other slots null.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Provides factory methods for producing instances of FormatTable.
 */
class FormatTableFactory {
	/**
	 * Returns a new table on each call. The rules "cd4" and "3cd4" differ only in the value pairs
	 * 1,4 and 3,4.
	 */
	public static FormatTable create() {
		return new FormatTable(new AdjustValueEntry[0], new FormatRule[]{
				new FormatRule("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
				new FormatRule("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
		}, new GeometryPath[]{
				new GeometryPath(-27273042329608L, -27273042329609L, -27273042329612L),
				new GeometryPath(-27273042329610L, -27273042329611L, -27273042329613L)
		}, null, new GeometryPathSegments[]{
				new GeometryPathSegments(new byte[]{(byte)1, (byte)0x02}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte)0x01, true, true)
		}, null, null);
	}
}
