package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Record with a bounding rectangle and an array of points.
 *
 */
public class PolyPolygonRecord3 extends HandleBase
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
	private com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2[] points;
	
	/**
	 * The source record is passed straight to the base constructor.
	 */
	public PolyPolygonRecord3(HandleBase source)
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
	public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2[] getPoints()
	{
		return points;
	}

	/** 
	 Sets the array of points.
	*/
	public final void setPoints(com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2[] value)
	{
		points = value;
	}

	protected final boolean equalsFields(PolyPolygonRecord3 other)
	{
		// Bounds use reference-or-equals and points are compared element by element, so two
		// distinct arrays with equal contents count as equal.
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
		// An exact type match is required, so a subclass never equals this class.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return this.equalsFields((PolyPolygonRecord3)obj);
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
		// The point count is cut to its low 32 bits for hashing; counts differing only above bit
		// 31 collide.
		hashCode = (hashCode * 397) ^ (int)this.pointCount;
		// The points array is wrapped before hashing so its hash follows the elements, in step
		// with the element-wise comparison in equalsFields.
		hashCode = (hashCode * 397) ^ ((this.points != null) ? ((Object)ArrayHelper2.wrap((Object)this.points)).hashCode() : 0);
		return hashCode;
	}
}
