/*
 * Builds a fixed default FormatTable from literal data: an empty adjust-value array, four named
 * format rules, four geometry paths, a null slot, one path-segment group and two geometry
 * rectangles.
 */
package com.belvovio.parser.internal.drawing5;

class DefaultSchema {
	/**
	 * Each call builds a new table rather than sharing one, and the arguments follow the order of
	 * the FormatTable constructor.
	 */
	public static FormatTable createDefaultData()
	{
		FormatTable table = new FormatTable(

			new AdjustValueEntry[0],

			new FormatRule[] {
				new FormatRule("3cd4", (byte)0, -0x18ce00000001L, 3, 4, true), //0
                new FormatRule("cd2",  (byte)0, -0x18ce00000001L, 1, 2, true), //1
                new FormatRule("cd4",  (byte)0, -0x18ce00000001L, 1, 4, true), //2
                new FormatRule("hd5",  (byte)0, -0x18ce00000003L, 1, 5, true), //3
			},

			new GeometryPath[] {
				new GeometryPath(-0x18ce00000006L, -0x18ce00000009L, -0x18ce0000000cL), //0
                new GeometryPath(-0x18ce00000008L, -0x18ce00000007L, -0x18ce0000000dL), //1
                new GeometryPath(-0x18ce00000006L, -0x18ce0000000bL, -0x18ce0000000eL), //2
                new GeometryPath(-0x18ce0000000aL, -0x18ce00000007L, 0), //3
			},

			null,

			new GeometryPathSegments[] {
				new GeometryPathSegments(new byte[] {1, 2, 2, 2, 2, 0}, new long[] { 0, 1, 1, 0, 5, 0, 5, 5, 0, 5}, 5, 5, (byte)1, true, true), //0
			},

			new GeometryRect(-0x18ce00000008L, -0x18ce0000000fL),

			new GeometryRect(-0x18ce0000000aL, -0x18ce0000000bL)
		);

		return table;
	}
}
