package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.kernel;

/**
 Represents the wide cubic filter kernel used in image scaling.
 */
public class WideCubicKernel extends FilterKernel
{
	/**
	 Initializes a new instance of the "WideCubicKernel" class.
	 */
	public WideCubicKernel()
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
		double absX2 = x * x;


		if (x <= 1.0)
		{
			// The coefficients carry float precision, so sums such as
			// 1.3333333730697632-2.3333332538604736+1 at x=1 are only close to 0, not exactly 0.
			return 1.3333333730697632 * absX2 * x - 2.3333332538604736 * absX2 + 1.0;
		}
		else if (x <= 2.0)
		{
			return -0.5833333134651184 * absX2 * x + 3.0 * absX2 - 4.916666507720947 * x + 2.5;
		}
		else if (x <= 3.0)
		{
			// At x=3 this outer piece gives about 2.25-6+5.25-1.5 = 0, which closes the 3.0
			// support.
			return 0.0833333358168602 * absX2 * x - 0.6666666865348816 * absX2 + 1.75 * x - 1.5;
		}
		return 0.0;
	}
}
