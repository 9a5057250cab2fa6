package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.kernel;

/**
 Represents the Catmull Rom filter kernel used in image scaling.
 */
public class CatmullRomKernel extends FilterKernel
{
	/**
	 Initializes a new instance of the "CatmullRomKernel" class.
	 */
	public CatmullRomKernel()
	{
		setSupport(2.0);
	}

	/**
	 Evaluates the filter function at a given point.
	 
	 @param x The point to evaluate the filter function at.
	 @return The evaluated value.
	 */
	@Override
	public double evaluate(double x)
	{
		// The kernel is symmetric, so only |x| matters. At x=0 it gives 1, and at x=1 it gives
		// 1.5-2.5+1 = 0.
		x = (x < 0.0) ? -x : x;
		double absX2 = x * x;

		if (x <= 1.0)
		{
			return 1.5 * absX2 * x - 2.5 * absX2 + 1.0;
		}
		else if (x <= 2.0)
		{
			// At x=2 the outer piece gives -4+10-8+2 = 0, so it meets the zero tail at the support
			// edge.
			return -0.5 * absX2 * x + 2.5 * absX2 - 4.0 * x + 2.0;
		}
		return 0.0;
	}
}
