/*
 * Groups three Triple values under a value-based equals and hashCode; the header records use it as
 * their colour field.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;

public class Triplet extends Item
{

	private Triple first;

	public final Triple getFirst()
	{
		return first;
	}

	public final void setFirst(Triple value)
	{
		first = value;
	}

	private Triple second;

	public final Triple getSecond()
	{
		return second;
	}

	public final void setSecond(Triple value)
	{
		second = value;
	}

	private Triple third;

	public final Triple getThird()
	{
		return third;
	}

	public final void setThird(Triple value)
	{
		third = value;
	}

	protected final boolean equalsTriplet(Triplet other)
	{
		// Compares the three slots in order with ObjectExtensions.referenceOrEquals and stops at
		// the first mismatch.
		return ObjectExtensions.referenceOrEquals(getFirst(), other.getFirst())
				&& ObjectExtensions.referenceOrEquals(getSecond(), other.getSecond())
				&& ObjectExtensions.referenceOrEquals(getThird(), other.getThird());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}
		// An exact type match is required before the cast, so a subclass of Triplet never equals a
		// Triplet.
		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
			return false;
		}
		return equalsTriplet((Triplet) obj);
	}

	@Override
	public int hashCode()
	{
		// Combines first, second and third in that order as ((h1 * 397) ^ h2) * 397 ^ h3, with 0
		// for any null slot.
		return ((((getFirst() != null ? getFirst().hashCode() : 0) * 397) ^ (getSecond() != null ? getSecond().hashCode()
				: 0)) * 397) ^ (getThird() != null ? getThird().hashCode() : 0);
	}
}
