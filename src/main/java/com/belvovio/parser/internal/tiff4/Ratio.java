/*
 * Holds an integer width and height pair, gives their quotient as a double, and compares and
 * hashes by the two fields rather than by the quotient.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Ratio
{
	private int height;
	private int width;

	public Ratio()
	{
	}

	public Ratio(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getWidth()
	{
		return width;
	}

	/**
	 * The int width is widened to double before dividing, so 16/9 gives about 1.777 instead of 1.
	 * A zero height yields Infinity, or NaN when width is also zero, as after the no-argument
	 * constructor.
	 */
	public final double getRatio()
	{
		return (double) width / height;
	}

	@Override
	public String toString()
	{
		return StringHelper.concat(new Object[] {
			DoubleHelper.toString(getRatio(), "F2"), " (", Int32.toString(width), "/", Int32.toString(height), Character.valueOf(')')
		});
	}

	/**
	 * Two nulls count as equal and one null as unequal. Otherwise the fields are compared, so
	 * 32/18 and 16/9 are unequal despite having the same quotient.
	 */
	public static boolean areEqual(Ratio first, Ratio second)
	{
		boolean isEqual;
		if (!ObjectUtils.isSameReference(first, null) && !ObjectUtils.isSameReference(second, null))
		{
			isEqual = first.width == second.width && first.height == second.height;
		}
		else
		{
			isEqual = ObjectUtils.isSameReference(first, null) && ObjectUtils.isSameReference(second, null);
		}
		return isEqual;
	}

	@Override
	public boolean equals(Object o)
	{
		return areEqual(this, ObjectCasts.castTo(o, Ratio.class));
	}

	@Override
	public int hashCode()
	{
		return width ^ height;
	}
}
