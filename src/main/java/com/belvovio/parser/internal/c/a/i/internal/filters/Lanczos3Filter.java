/*
 * Lanczos weight kernel with support 3: for |x| below 3 it multiplies sinc(x) by sinc(x/3), where
 * sinc is sin(pi x)/(pi x), so evaluate(0) is 1 and integers 1 and 2 give about 0.
 */
package com.belvovio.parser.internal.c.a.i.internal.filters;

import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

/**
 * Implements Lanczos3 algorithm.
 */
public class Lanczos3Filter extends CubicFilter
{
	/**
	 * Default constructor.
	 */
    public Lanczos3Filter()
	{
		super();
		this.setSupport(3f);
	}
    @Override
	public double evaluate(double value)
	{
		if (value < 0f)
		{
			value = -value;
		}
		if (value < 3f)
		{
			return sinc(value) * sinc(value / 3f);
		}
		return 0f;
	}

	private static double sinc(double normX)
	{
        // Arguments within 1e-8 of zero return the limit 1 instead of dividing zero by zero.
        if (MathHelper.abs(normX) > epsilon)
        {
            double x = normX * Math.PI;
            return MathHelper.sin(x) / x;
        }
        return 1f;
	}
}
