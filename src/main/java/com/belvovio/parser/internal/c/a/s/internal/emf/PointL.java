package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 Describes the WMF PointL object.
*/
public class PointL extends FontRecordBase
{
	/** 
	 The x-coordinate of a point.
	 <value>The X.</value>
	*/
	private long x;

	public final long getX()
	{
		return this.x;
	}

	public final void setX(long value)
	{
		this.x = value;
	}

	/** 
	 The y-coordinate of a point.
	 <value>The Y.</value>
	*/
	private long y;

	public final long getY()
	{
		return this.y;
	}

	public final void setY(long value)
	{
		this.y = value;
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(PointL obj)
	{
		return this.getX() == obj.getX() && this.getY() == obj.getY();
	}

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
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsFields((PointL)obj);
	}
	
	@Override
	public int hashCode()
	{
		// Coordinates are narrowed to int for hashing; equality still compares the full long
		// values.
		return ((int)x  * 397) ^ (int)y;
	}
}
