/*
 * Stores a 2D direction, which normalize overwrites with the unit-length version of a given
 * vector.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class PointVector
{
	private double x, y;

	public final double getX()
	{
		return x;
	}

	public final double getY()
	{
		return y;
	}

	/**
	 * The arguments are normalised, not the current x and y. For example, (3,4) has length 5 and
	 * stores (0.6,0.8).
	 */
	public final void normalize(double xValue, double yValue)
	{
		double[] xValueRef = new double[]{x};
		double[] yValueRef = new double[]{y};
		normalizeInto(xValue, yValue, xValueRef, yValueRef);
		x = xValueRef[0];
		y = yValueRef[0];
	}

	private static void normalizeInto(double xValue, double yValue, double[] xValueOut, double[] yValueOut)
	{
		// A zero vector gives a length of 0, so both components come out as NaN.
		double length = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.sqrt(xValue * xValue + yValue * yValue);
		xValueOut[0] = xValue / length;
		yValueOut[0] = yValue / length;
	}
}
