package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.kernel;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CubicType;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumNames;

/**
 Represents the base filter kernel used in image scaling.
 */
public abstract class FilterKernel
{
	/**
	 A small value. 
	 */
	public static final double epsilon = 1.0e-08;

	/**
	 The support radius of the filter.
	 */
	private double support;

	/**
	 * The distance beyond which evaluate returns zero. Each subclass sets it in its constructor:
	 * 2.0 for Catmull-Rom, B-spline and Mitchell, and 3.0 for wide cubic and Lanczos.
	 */
	public final double getSupport()
	{
		return this.support;
	}
	protected final void setSupport(double value)
	{
		this.support = value;
	}

	/**
	 Evaluates the filter function at a given point.
	 
	 @param x The point to evaluate the filter function at.
	 @return The evaluated value.
	 */
	public abstract double evaluate(double x);

	/**
	 Creates a filter kernel instance by the specified type identifier.
	 
	 @param type The type of filter kernel.
	 @return The created filter kernel instance.
	 */
	public static FilterKernel create(int type)
	{
		FilterKernel kernel = null;
		// Only the codes 11 through 16 map to a kernel. Any other value throws, with its CubicType
		// name in the message, so a caller never gets a null kernel back.
		switch (type)
		{
			case 11:
				kernel = new CatmullRomKernel();
				break;

			case 12:
				kernel = new WideCubicKernel();
				break;

			case 13:
				kernel = new BSplineKernel();
				break;

			case 14:
				kernel = new MitchellKernel();
				break;

			case 15:
				kernel = new LanczosKernel();
				break;

			case 16:
				kernel = new AlternateCubicKernel();
				break;

			default:
				throw new ArgumentOutOfRangeException("filter", StringUtils.concat(new String[]{EnumNames.getName(CubicType.class, type), " is not a cubic type or not supported"}));
		}
		return kernel;
	}
}
