package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SplineTypeMapper
{
	private static final StringIndexTable SPLINE_TYPES = new StringIndexTable(1,
		new String[] { "none", "cubic-spline", "b-spline" });

	/**
	 * An unknown spline type parses to 0 instead of throwing.
	 */
	public static int parseSplineType(final String value)
	{
		return SPLINE_TYPES.contains(value) ? SPLINE_TYPES.indexOf(value) : 0;
	}

	public static String splineTypeName(final int value)
	{
		return SPLINE_TYPES.nameAt(value);
	}
}
