package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.kernel;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;

/**
 Represents the B-Spline filter kernel used in image scaling.
 */
public class BSplineKernel extends FilterKernel
{
	/**
	 Initializes a new instance of the "BSplineKernel" class.
	 */
	public BSplineKernel()
	{
		setSupport(2.0);
	}

	/**
	 Evaluates the filter function at a given point.
	 
	 @param x The value to evaluate the filter function at.
	 @return The evaluated value.
	 */
	@Override
	public double evaluate(double x)
	{
		// At x=0 the inner piece gives 2/3, and at x=1 it gives 0.5-1+2/3 = 1/6. That matches the
		// outer piece (2-1)^3/6 = 1/6.
		x = (x < 0.0) ? -x : x;
		if (x < 1.0)
		{
			double x2 = x * x;
			// The constant 2/3f is a float literal, so the value has float precision rather than
			// an exact double 2/3.
			return 0.5 * x2 * x - x2 + 2 / 3f;
		}
		else if (x < 2.0)
		{
			x = 2.0 - x;
			return MathUtils.pow(x, 3.0) / 6;
		}
		return 0.0;
	}
}
