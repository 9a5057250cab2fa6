package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.kernel;

/**
 Represents the Mitchell filter kernel used in image scaling.
 */
public class MitchellKernel extends FilterKernel
{

	/**
	 One third.
	 */
	private static final double oneThird = 1.0f / 3.0; //truncated to double precision

	public MitchellKernel()
	{
		setSupport(2.0);
	}

	/**
	 Evaluates the filter function at a given point.
	 
	 @param x The x to evaluate the filter function at.
	 @return The evaluated value.
	 */
	@Override
	public double evaluate(double x)
	{
		x = (x < 0d) ? -x : x;
		double x2 = x * x;
		if (x < 1d)
		{
			// At x=0 this gives (16/3)/6 ≈ 0.889. Both pieces are divided by 6 before returning.
			double result = 7d * (x * x2) + -12d * x2 + oneThird * 16d;

			return result / 6.0;
		}
		else if (x < 2d)
		{
			// At x=1 the outer piece gives (-7/3+12-20+32/3)/6 ≈ 0.056, which equals the inner
			// piece (7-12+16/3)/6 ≈ 0.056.
			double result = -oneThird * 7d * (x * x2) + 2 * 6d * x2 + -20d * x + 160d / 15d;

			return result / 6.0;
		}
		return 0d;
	}
}
