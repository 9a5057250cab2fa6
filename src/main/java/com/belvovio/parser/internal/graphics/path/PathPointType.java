package com.belvovio.parser.internal.graphics.path;

/**
 * Specifies properties for points in a path.
 * 
 */
public final class PathPointType extends com.belvovio.parser.internal.c.a.ms.System.Enum {
	/**
	 * Specifies the starting point of a Path.
	 */
	public static final int START = 0;
	/**
	 * Specifies a line segment.
	 */
	public static final int LINE = 1;
	/**
	 * Specifies an endpoint of a Bezier spline.
	 */
	public static final int BEZIER = 3;
	/**
	 * Specifies an endpoint of a Bezier spline.
	 */
	public static final int BEZIER3 = BEZIER;
	/**
	 * Specifies a bit mask used to extract the PathPointType information.
	 */
	public static final int PATH_TYPE_MASK = 7;
	/**
	 * Specifies that the point is an endpoint of a line in a dashed line.
	 */
	public static final int DASH_MODE = 16;
	/**
	 * Specifies that the point is a marker.
	 */
	public static final int PATH_MARKER = 32;
	/**
	 * Specifies that the point is the last point of a closed curve.
	 */
	public static final int CLOSE_SUBPATH = 0x80;

	static {
		// Registers the names with the Enum helper, so that name lookups and validity checks for
		// this class can see the values.
		com.belvovio.parser.internal.c.a.ms.System.Enum.register(new com.belvovio.parser.internal.c.a.ms.System.Enum.SimpleEnum(PathPointType.class, Integer.class) {
			{
				addConstant("Bezier", 3L);
				addConstant("Bezier3", 3L);
				addConstant("CloseSubpath", 0x80L);
				addConstant("DashMode", 16L);
				addConstant("Line", 1L);
				addConstant("PathMarker", 32L);
				addConstant("PathTypeMask", 7L);
				addConstant("Start", 0L);
			}
		});
	}
}
