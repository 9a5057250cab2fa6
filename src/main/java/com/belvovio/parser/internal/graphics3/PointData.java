package com.belvovio.parser.internal.graphics3;

/**
 coordinates of point data
 */

public class PointData extends ErrorLogger
{
	/**
	 Gets X coordinate of point (32 bit)
	 @return value.
	 */

	private int x;
	public final int getX()
	{
		return x;
	}

	public final void setX(int value)
	{
		x = value;
	}
	/**
	 Gets Y coordinate of point (32 bit)
	 @return value.
	 */
	private int y;
	public final int getY()
	{
		return y;
	}

	public final void setY(int value)
	{
		y = value;
	}

	/**
	 Determines whether the specified PointData is equal to this instance.
	 @param other The PointData to compare with this instance.
	 @return
	 <c>true</c> if the specified PointData is equal to this instance; otherwise, <c>false</c>.
	 */
	protected final boolean equalsPointData(PointData other)
	{
		// Both coordinates must match exactly.
		return getX() == other.getX() && getY() == other.getY();
	}

	/**
	 Determines whether the specified <see cref="T:System.Object" /> is equal to this instance.
	 @param obj The <see cref="T:System.Object" /> to compare with this instance.
	 @return
	 <c>true</c> if the specified <see cref="T:System.Object" /> is equal to this instance; otherwise, <c>false</c>.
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
		return equalsPointData((PointData) obj);
	}

	/**
	 Returns a hash code for this instance.
	 @return
	 A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
	 */
	@Override
	public int hashCode()
	{
		// Here * binds before ^, giving (x * 397) ^ y, so (1, 2) and (2, 1) hash differently.
		return getX() * 397 ^ getY();
	}

	/**
	 Gets size of object
	 @return int
	 */
	@Override
	public int getSize()
	{
		// Always 8 bytes, two 4-byte coordinates.
		return 8;
	}
}
