/*
 * Mitchell-Netravali cubic weight kernel with B = C = 1/3 and support 2, evaluated on |x|: it
 * gives 8/9 at 0, both pieces give 1/18 at 1, and it is 0 at 2 and beyond.
 */
package com.belvovio.parser.internal.c.a.i.internal.filters;

/**
 * Implements Mitchell algorithm.
 */
public class MitchellFilter extends CubicFilter
{
	private static final double oneThird = 1.0 / 3.0;

	/**
	 * Default constructor.
	 */
	public MitchellFilter()
	{
		super();
		this.setSupport(2);
	}
	@Override
	public double evaluate(double value)
	{
		if (value < 0)
		{
			value = -value;
		}
		double squareValue = value * value;
		if (value < 1)
		{
			return (7 * (value * squareValue) + -12 * squareValue + 16.0 / 3.0) / 6.0f;
		}
		else if (value < 2)
		{
			return (-7 / 3.0 * (value * squareValue) + 12 * squareValue + -20 * value + 32.0 / 3.0) / 6.0f;
		}
		else
		{
			return 0;
		}
	}
}
