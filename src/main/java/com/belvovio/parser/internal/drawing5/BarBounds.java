package com.belvovio.parser.internal.drawing5;

/**
 * Chart bar bounds info
 */
class BarBounds {
	/**
	 * Holds one bar's position, width and rotation together with the point it was computed for.
	 * Values are stored as passed, without checks.
	 */
	private ChartPointAdapter origin;
	private float x;
	private float y;
	private float width;
	private double angle;

	/**
	 * Constructor
	 * 
	 * @param origin Series point
	 * 
	 * @param y
	 *            Y coordinate
	 * @param width
	 *            Bar width
	 * @param angle
	 *            The rotation angle
	 */
	public BarBounds(ChartPointAdapter origin, float x, float y, float width, double angle) {
		this.origin = origin;
		this.x = x;
		this.y = y;
		this.width = width;
		this.angle = angle;
	}

	/**
	 * Returns the series point for which the bounds was obtained
	 * 
	 * @return the origin
	 */
	public final ChartPointAdapter getOrigin() {
		return origin;
	}

	/**
	 * Y coordinate
	 * 
	 * @return the y
	 */
	public final float getY() {
		return y;
	}

	/**
	 * Bar width
	 * 
	 * @return the width
	 */
	public final float getWidth() {
		return width;
	}

	/**
	 * The rotation angle
	 * 
	 * @return the angle
	 */
	public final double getAngle() {
		return angle;
	}
}
