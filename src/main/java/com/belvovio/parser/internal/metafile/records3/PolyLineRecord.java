package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Record with a bounding rectangle and an array of points.
 *
 */
public class PolyLineRecord extends ValueRecordBase
{
	/**
	 * Gets or sets the bounding rectangle.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 bounds;
	
	/**
	 * Gets or sets the number of points.
	 */
	private long pointCount;
	
	/**
	 * Gets or sets the array of points.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2[] points;
	
	/**
	 * The source record is passed straight to the base constructor.
	 */
	public PolyLineRecord(HandleBase source)
	{
		super(source);
	}

	/** 
	 Gets the bounding rectangle.
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 getBounds()
	{
		return bounds;
	}

	/** 
	 Sets the bounding rectangle.
	*/
	public final void setBounds(com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 value)
	{
		bounds = value;
	}

	/** 
	 Gets the number of points.
	*/
	public final long getPointCount()
	{
		return pointCount;
	}

	/** 
	 Sets the number of points.
	*/
	public final void setPointCount(long value)
	{
		pointCount = value;
	}

	/** 
	 Gets the array of points.
	*/
	public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2[] getPoints()
	{
		return points;
	}

	/** 
	 Sets the array of points.
	*/
	public final void setPoints(com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2[] value)
	{
		points = value;
	}

	protected final boolean equalsFields(PolyLineRecord other)
	{
		// Points are compared by content; the count is compared separately and is not checked
		// against the array length.
		return super.equalsFields(other) && ObjectUtils.referenceOrEquals(this.bounds,other.bounds) && pointCount == other.pointCount && GraphicsUtils2.arraysEqual(this.points, other.points);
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
		// An exact type match is required, so a PolyBezierRecord with the same data is never equal
		// to this record.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((PolyLineRecord)obj);
	}

	/** 
	 Serves as the default hash function. 
	 
	 @return A hash code for the current Object.
	*/
	public int hashCode()
	{
		int hashCode;
		hashCode = super.hashCode();
		hashCode = (hashCode * 397) ^ ((this.bounds != null) ? this.bounds.hashCode() : 0);
		// Only the low 32 bits of the count affect the hash.
		hashCode = (hashCode * 397) ^ (int)this.pointCount;
		// The array hash follows its contents, matching content equality.
		hashCode = (hashCode * 397) ^ ((this.points != null) ? ((Object)ArrayHelper2.wrap((Object)this.points)).hashCode() : 0);
		return hashCode;
	}
}
