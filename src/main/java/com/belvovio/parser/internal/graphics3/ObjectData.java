package com.belvovio.parser.internal.graphics3;

/**
 Contains custom line cap data and a value
 */

public class ObjectData extends GraphicsObjectBase
{
	/**
	 Gets the custom line cap data.
	 @return data.
	 */
	private CustomLineCap data;
	public final CustomLineCap getData()
	{
		return data;
	}
	public final void setData(CustomLineCap value)
	{
		data = value;
	}

	/**
	 Gets value of object (32 bits).
	 @return value.
	 */

	private long value;
	public final long getValue()
	{
		return value;
	}
	public final void setValue(long value)
	{
		this.value = value;
	}

	/**
	 Determines whether the specified instances are considered equal.
	 @param other The other.
	 @return <c>true</c> if both instances are considered equal; otherwise, <c>false</c>.
	 */
	protected final boolean equalsObjectData(ObjectData other)
	{
		// Null data on both sides counts as equal. The value must match exactly.
		return com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getData(), other.getData()) && getValue() == other.getValue();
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
		return equalsObjectData((ObjectData) obj);
	}

	/**
	 Returns the hash code for this instance.
	 @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// The long value is narrowed to its low 32 bits. Null data contributes 0.
		return (getData() != null ? getData().hashCode() : 0) * 397 ^ (int)getValue();
	}

	/**
	 Gets the size of object
	 @return int
	 */
	@Override
	public int getSize()
	{
		// The 4 bytes are for the value field. The data must be non-null here, because its size is
		// always read.
		return 4 + getData().getSize();
	}
}
