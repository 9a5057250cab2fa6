/*
 * Cubic B-spline weight kernel with support 2, evaluated on |x|: it gives 2/3 at 0, both pieces
 * meet at 1/6 when |x| is 1 (0.5 - 1 + 2/3, and 1/6), and it is 0 from 2 on.
 */
package com.belvovio.parser.internal.c.a.i.internal.filters;

import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

/**
 * Implements cubic BSpline algorithm.
 */
public class CubicBSplineFilter extends CubicFilter
{
    /**
     * Default constructor.
     */
	public CubicBSplineFilter()
	{
		super();
		this.setSupport(2f);
	}
    @Override
	public double evaluate(double value)
	{
		if (value < 0f)
		{
			value = -value;
		}
		if (value < 1f)
		{
			double sq = value * value;
			return 0.5f * sq * value - sq + 2f / 3f;
		}
		else if (value < 2f)
		{
            return MathHelper.pow(2f - value, 3f) / 6f;
		}
		return 0f;
	}
}
