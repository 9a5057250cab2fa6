/*
 * Catmull-Rom cubic weight kernel with support 2, evaluated on |x|: it gives 1 at 0, gives 0 at 1
 * (1.5 - 2.5 + 1) and at 2, and gives 0 beyond 2.
 */
package com.belvovio.parser.internal.c.a.i.internal.filters;

/**
 * Implements Catmull-Rom algorithm.
 */
public class CatmullRomFilter extends CubicFilter
{
	/**
	 * Default constructor.
	 */
	public CatmullRomFilter()
	{
		super();
		this.setSupport(2f);
	}
    @Override
	public double evaluate(double val)
	{
		if (val < 0f)
		{
			val = -val;
		}
		final double sq = val * val;
		if (val <= 1f)
		{
			return 1.5f * sq * val - 2.5f * sq + 1f;
		}
		else if (val <= 2f)
		{
			return -0.5f * sq * val + 2.5f * sq - 4f * val + 2f;
		}
		return 0f;
	}
}
