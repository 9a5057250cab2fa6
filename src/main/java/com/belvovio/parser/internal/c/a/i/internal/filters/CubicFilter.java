package com.belvovio.parser.internal.c.a.i.internal.filters;

import com.belvovio.parser.internal.c.a.i.ResizeType;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.system.EnumExtensions;

/**
 * Base class for all interpolation filters.
 */
public abstract class CubicFilter
{
	private double support;

	public final double getSupport()
	{
		return this.support;
	}

	protected final void setSupport(double value)
	{
		this.support = value;
	}

	/**
	 * Shared tolerance under which a value is treated as zero, as sinc does near its removable
	 * singularity.
	 */
	public static final double epsilon = 1e-8d;

	/**
	 * Evaluates filter on the given value.
	 *
	 * @param value Some value, preferably in range [-(this.Support), this.Support].
	 * @return Filter weight for the value.
	 */
	public abstract double evaluate(double value);

	/**
	 * Creates appropriate CubicFilter for the given resize type.
	 *
	 * @param type Resize type to create filter for.
	 * @return Created filter.
	 */
	public static CubicFilter create(int type)
	{
		// The codes are numeric ResizeType values, and each maps to exactly one filter class.
		CubicFilter result;
		// ResizeType codes
		switch (type)
		{
			case 11:
				result = new CatmullRomFilter();
				break;
			case 12:
				result = new Spline3Filter();
				break;
			case 13:
				result = new CubicBSplineFilter();
				break;
			case 14:
				result = new MitchellFilter();
				break;
			case 15:
				result = new Lanczos3Filter();
				break;
			case 16:
				result = new AdditionalCubicFilter();
				break;
			default:
				// Any other code, including non-cubic resize types, is rejected rather than given
				// a default filter.
				throw new ArgumentOutOfRangeException(
						"filter", StringUtils.concat(new String[] {
						EnumExtensions.toString(
								ResizeType.class,
								type),
						" is not a cubic type or not supported"}));
		}
		return result;
	}

}
