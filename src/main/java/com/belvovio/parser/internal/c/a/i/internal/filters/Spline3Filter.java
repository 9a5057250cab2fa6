/*
 * Three-piece cubic weight kernel with support 3, evaluated on |x|: it gives 1 at 0 and about 0 at
 * 1, 2 and 3 (at 3: 27/12 - 6 + 5.25 - 1.5), and 0 beyond; the coefficients are float literals, so
 * those zeros are only approximate.
 */
package com.belvovio.parser.internal.c.a.i.internal.filters;

/**
 * Implements Spline3 algorithm.
 */
public class Spline3Filter extends CubicFilter
{
	/**
	 * Default constructor.
	 */
	public Spline3Filter()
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
		double sq = value * value;
		if (value <= 1f)
		{
			return 1.3333333333f * sq * value - 2.3333333333f * sq + 1f;
		}
		else if (value <= 2f)
		{
			return -0.58333333333f * sq * value + 3f * sq - 4.91666666666f * value + 2.5f;
		}
		else if (value <= 3f)
		{
			return 0.08333333333f * sq * value - 0.66666666666f * sq + 1.75f * value - 1.5f;
		}
		return 0f;
	}
}
