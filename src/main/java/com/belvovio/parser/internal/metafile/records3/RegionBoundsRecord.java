package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Record with region bounds.
 *
 */
public class RegionBoundsRecord extends HandleBase
{
	/**
	 * The region bounds.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 bounds;

	/**
	 * The source record is passed straight to the base constructor.
	 */
	public RegionBoundsRecord(HandleBase source)
	{
		super(source);
	}

	/// <summary>
	/// Gets the region bounds.
	/// </summary>
	public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 getBounds()
	{
		return bounds;
	}

	/// <summary>
	/// Sets the region bounds.
	/// </summary>
	public final void setBounds(com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 value)
	{
		bounds = value;
	}

	protected final boolean equalsFields(RegionBoundsRecord other)
	{
		// Null bounds on both sides count as equal.
		return super.equalsFields(other) && ObjectUtils.referenceOrEquals(this.bounds,other.bounds);
	}

	/** 
	 Determines whether the specified System.Object is equal to the current System.Object.
	 
	 @param obj The System.Object to compare with the current System.Object.
	 @return true if the specified Object is equal to the current Object; otherwise, false.
	*/
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		// An exact type match is required, so subclass instances are never equal.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((RegionBoundsRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// Null bounds add 0, consistent with equals.
		hashCode = (hashCode * 397) ^ ((this.bounds != null) ? this.bounds.hashCode() : 0);
		return hashCode;
	}
}
