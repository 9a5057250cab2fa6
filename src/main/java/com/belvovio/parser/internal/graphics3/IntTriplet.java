package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/// <summary>
/// Three integer values.
/// </summary>
public class IntTriplet extends ErrorLogger
{
	/// <summary>
	/// First integer value in a triplet.
	/// </summary>
	private int firstValue;
	/// <summary>
	/// Gets or sets the first value.
	/// </summary>
	/// <value>
	/// The first value.
	/// </value>
	public final int getFirstValue()
	{
		return firstValue;
	}
	public final void setFirstValue(int value)
	{
		firstValue = value;
	}
	/// <summary>
	/// Second integer value in a triplet.
	/// </summary>
	private int secondValue;
	/// <summary>
	/// Gets or sets the second value.
	/// </summary>
	/// <value>
	/// The second value.
	/// </value>
	public final int getSecondValue()
	{
		return secondValue;
	}
	public final void setSecondValue(int value)
	{
		secondValue = value;
	}
	/// <summary>
	/// Third integer value in a triplet.
	/// </summary>
	private int thirdValue;
	/// <summary>
	/// Gets or sets the third value.
	/// </summary>
	/// <value>
	/// The third value.
	/// </value>
	public final int getThirdValue()
	{
		return thirdValue;
	}
	public final void setThirdValue(int value)
	{
		thirdValue = value;
	}
	/// <summary>
	/// Indicates whether the current object is equal to another object of the same type.
	/// </summary>
	/// <param name="other">An object to compare with this object.</param>
	/// <returns>
	/// true if the current object is equal to the <paramref name="other" /> parameter; otherwise, false.
	/// </returns>
	protected final boolean equalsFields(IntTriplet other)
	{
		// Values are read through the getters, so all three values must match for two triplets to
		// be equal.
		return getFirstValue() == other.getFirstValue() && getSecondValue() == other.getSecondValue()
			&& getThirdValue() == other.getThirdValue();
	}
	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>
	/// true if the specified object  is equal to the current object; otherwise, false.
	/// </returns>
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		// An exact runtime-class match is required, so a subclass instance never equals a base
		// instance even when the values match.
		if (ObjectUtils.getClassInstance(obj) != ObjectUtils.getClassInstance(this))
		{
			return false;
		}

		return equalsFields((IntTriplet)obj);
	}
	/// <summary>
	/// Serves as the default hash function.
	/// </summary>
	/// <returns>
	/// A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode()
	{
		// The first value seeds the hash, and the second and third values are each mixed in after
		// a multiply by 397.
		int hashCode = getFirstValue();
		hashCode = (hashCode * 397) ^ getSecondValue();
		hashCode = (hashCode * 397) ^ getThirdValue();

		return hashCode;
	}
	/// <summary>
	/// Gets the size of the structure.
	/// </summary>
	/// <value>
	/// The size of the structure.
	/// </value>
	@Override
	public int getSize()
	{
		// The three 4-byte ints make 12 bytes in total.
		return 12;
	}
}
