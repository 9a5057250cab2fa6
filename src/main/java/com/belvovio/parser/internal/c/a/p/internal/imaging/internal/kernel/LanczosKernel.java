package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.kernel;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;

/**
 Represents the Lanczos filter kernel used in image scaling.
 */
public class LanczosKernel extends FilterKernel
{
	/**
	 Initializes a new instance of the "LanczosKernel" class.
	 */
	public LanczosKernel()
	{
		setSupport(3.0);
	}

	/**
	 Evaluates the filter function at a given point.
	 
	 @param x The point to evaluate the filter function at.
	 @return The evaluated value.
	 */
	@Override
	public double evaluate(double x)
	{
		x = (x < 0.0) ? -x : x;
		// The cutoff of 3.0 matches the support and the x/3 window, so the window has already
		// reached zero at x=3.
		if (x < 3.0)
		{
			return sinc(x) * sinc(x / 3d);
		}
		return 0.0;
	}

	/**
	 Evaluates the sinc function at a given point.
	 
	 @param x The point to evaluate the function at.
	 @return The evaluated value.
	 */
	private static double sinc(double x)
	{
		// Near zero, sin(πx)/(πx) would divide by almost nothing, so 1.0, the limit of sinc at
		// zero, is returned instead.
		if (MathUtils.abs(x) > epsilon)
		{
			x *= Math.PI;
			return MathUtils.sin(x) / x;
		}

		return 1.0;
	}
}
