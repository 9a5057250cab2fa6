package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Record with a clipping area.
 *
 */
public class ClipRectRecord extends MetafileRecord
{
	/** 
	 Gets or sets the clipping area.
	*/
	private com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 bounds;
	
	/**
	 * The source record is passed straight to the base constructor.
	 */
	public ClipRectRecord(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the clipping area.
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 getBounds()
	{
		return bounds;
	}

	/** 
	 Sets the clipping area.
	*/
	public final void setBounds(com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 value)
	{
		bounds = value;
	}

	protected final boolean equalsFields(ClipRectRecord other)
	{
		// Two records with null clipping areas are equal when their base fields match.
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
		// An exact type match is required, so records of different subclasses are never equal.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((ClipRectRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		// A null clipping area adds 0, matching how equals treats two null areas.
		hashCode = (hashCode * 397) ^ ((this.bounds != null) ? this.bounds.hashCode() : 0);
		return hashCode;
	}
}
