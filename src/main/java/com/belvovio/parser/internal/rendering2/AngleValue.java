/*
 * Holds a CSS angle measured in degrees, writes it out as the formatted number followed by "deg",
 * and compares angles with a small tolerance instead of exact equality.
 */
package com.belvovio.parser.internal.rendering2;

final class AngleValue extends CssKeyword
{

	private double degrees;

	AngleValue(double degrees)
	{
		super(10, degrees);
		this.degrees = degrees;
	}

	@Override
	final void appendCss(StringBuilder sb)
	{
		com.belvovio.parser.internal.chart.render.internal.NodeUtils.appendFormat(sb, "{0}deg", new Object[]{com.belvovio.parser.internal.chart.render.internal.NumberFormatter.formatDouble(degrees)});
	}

	@Override
	protected final boolean valueEquals(CssKeyword keyword)
	{
		if (!(keyword instanceof AngleValue))
		{
			return false;
		}
		AngleValue other = (AngleValue)keyword;
		// Only another AngleValue can match, and the degree values are compared through
		// FloatUtil.areClose with tolerance 0.005 rather than with ==.
		return com.belvovio.parser.internal.chart.render.internal.FloatUtil.areClose(degrees, other.degrees, 0.005);
	}

	@Override
	final double getDoubleValue()
	{
		return degrees;
	}
}
