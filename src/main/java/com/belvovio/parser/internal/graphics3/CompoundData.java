package com.belvovio.parser.internal.graphics3;

/**
 Contains a value record and brush data
 */

public class CompoundData extends GraphicsObjectBase
{
	private ValueRecordBase first;
	/**
	 Gets the value record.
	 @return first.
	 */
	public final ValueRecordBase getFirst()
	{
		return first;
	}
	public final void setFirst(ValueRecordBase value)
	{
		first = value;
	}

	private BrushData2 second;
	/**
	 Gets the brush data.
	 @return second.
	 */
	public final BrushData2 getSecond()
	{
		return second;
	}
	public final void setSecond(BrushData2 value)
	{
		second = value;
	}

	/**
	 Determines whether the specified instances are considered equal.
	 @param other The other.
	 @return <c>true</c> if both instances are considered equal; otherwise, <c>false</c>.
	 */
	protected final boolean equalsCompoundData(CompoundData other)
	{
		// Either part may be null. Two nulls in the same slot count as equal.
		return com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getFirst(), other.getFirst()) && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getSecond(), other.getSecond());
	}

	/**
	 Indicates whether this instance and a specified object are equal.
	 @param obj <see cref="T:System.Object" /> to compare with the current instance.
	 @return true if this instance is equal to the <see cref="T:System.Object" /> argument; otherwise, <c>false</c>.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsCompoundData((CompoundData) obj);
	}

	/**
	 Returns the hash code for this instance.
	 @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// A null part hashes as 0, so an empty instance hashes to 0.
		return ((getFirst() != null ? getFirst().hashCode() : 0) * 397) ^ (getSecond() != null ? getSecond().hashCode() : 0);
	}

	/**
	 Gets the size of object
	 @return int
	 */
	@Override
	public int getSize()
	{
		// Missing parts add nothing. When both are null the size is 0.
		int size = 0;
		if (getFirst() != null)
		{
			size += getFirst().getSize();
		}
		if (getSecond() != null)
		{
			size += getSecond().getSize();
		}
		return size;
	}
}
