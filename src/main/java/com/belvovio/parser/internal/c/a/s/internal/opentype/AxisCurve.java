package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * Curve for variation axes map.
 */
abstract class AxisCurve
{

	/**
	 * Interpolation along curve.
	 * 
	 * @param from
	 *            The beginning position.
	 * @param to
	 *            The end position.
	 * @return Interpolated value.
	 */
	public abstract double interpolate(double from, double to);

	/**
	 * Apply interpolated to glyph path
	 * 
	 * @param path
	 *            Glyph path to transform.
	 * @param axis
	 *            Changed axis.
	 * @param scale
	 *            Scale values.
	 */
	public abstract void apply(GlyphPath path, int axis, double scale);
}
