/*
 * Builds a fixed ShapeGeometry from literal data: no adjust values, seven named shape guides, four
 * connection sites, a single path and two geometry points.
 */
package com.belvovio.parser.internal.drawing5;

class OdpStyleDefaults {

	/**
	 * A new geometry and new arrays are created on every call, so no instance is shared between
	 * callers.
	 */
	public static ShapeGeometry createStyleSet() {
		return new ShapeGeometry(new AdjustValue[] {}, new ShapeGuide[] { new ShapeGuide("ir", (byte) 0, -27273042329602L, 0x0003L,
				0x0004L, false), new ShapeGuide("ib", (byte) 0, -27273042329603L, 0x0003L, 0x0004L, false),
				new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 0x0003L, 0x0004L, true), new ShapeGuide("cd2", (byte) 0,
						-27273042329601L, 0x0001L, 0x0002L, true), new ShapeGuide("cd4", (byte) 0, -27273042329601L,
								0x0001L, 0x0004L, true), new ShapeGuide("wd4", (byte) 0, -27273042329602L, 0x0001L,
										0x0004L, true), new ShapeGuide("hd4", (byte) 0, -27273042329603L, 0x0001L,
												0x0004L, true) },
				new ConnectionSite[] { new ConnectionSite(-27273042329606L, -27273042329609L, -27273042329614L),
						new ConnectionSite(-27273042329608L, -27273042329607L, -27273042329615L),
						new ConnectionSite(-27273042329606L, -27273042329611L, -27273042329616L),
						new ConnectionSite(-27273042329610L, -27273042329607L, 0L) }, null, new ShapePath[] {
								new ShapePath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0L, 1L, 1L, 0L, 2L, 1L, 1L, 2L },
										2L, 2L, (byte) 1, true, true) },
								new GeometryPoint(-27273042329617L, -27273042329618L),
								new GeometryPoint(-27273042329612L, -27273042329613L));
	}
}
