package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/** 
 Describes the WMF RectL object.
*/
public class RectL extends FontRecordBase
{
	/**
	 A 32-bit value holding the record flags.
	 <value>The flags.</value>
	*/
	private int flags;

	public final int getFlags()
	{
		return this.flags;
	}

	public final void setFlags(int value)
	{
		this.flags = value;
	}

	/** 
	 The x-coordinate of the upper-left corner of the rectangle.
	 <value>The left.</value>
	*/
	private long left;

	public final long getLeft()
	{
		return this.left;
	}

	public final void setLeft(long value)
	{
		this.left = value;
	}

	/**
	 The y-coordinate of the upper-left corner of the rectangle.
	 <value>The top.</value>
	*/
	private long top;

	public final long getTop()
	{
		return this.top;
	}

	public final void setTop(long value)
	{
		this.top = value;
	}

	/**
	 The x-coordinate of the lower-right corner of the rectangle.
	 <value>The right.</value>
	*/
	private long right;

	public final long getRight()
	{
		return this.right;
	}

	public final void setRight(long value)
	{
		this.right = value;
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(RectL obj)
	{
		// No bottom field exists here; equality covers only flags, left, top and right.
		return this.getFlags() == obj.getFlags()
			&& this.getLeft() == obj.getLeft()
			&& this.getTop() == obj.getTop()
			&& this.getRight() == obj.getRight();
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

		return this.equalsFields((RectL)obj);
	}
	
	@Override
	public int hashCode()
	{
		// Coordinates are narrowed to int for hashing; values differing only above bit 31 collide
		// but stay unequal.
		return (((((flags * 397) ^ (int)left) * 397) ^ (int)top) * 397) ^ (int)right;
	}
}
