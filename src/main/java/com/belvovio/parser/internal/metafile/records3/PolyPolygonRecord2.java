/*
 * Record for a group of polygons, holding a Rectangle2 source, a stored count, a Point2 array and
 * a byte array named pointTypes. The count is kept separately from the points, and nothing checks
 * that it matches the array length or that pointTypes is as long as points, so readers must not
 * assume either. Equality and hashing cover all four fields after the base class values.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class PolyPolygonRecord2 extends ValueRecordBase
{

	private Rectangle2 source;
	/**
	 * Independent of points.length; a record with count 3 and five points is accepted as it is.
	 */
	private long count;
	private Point2[] points;
	/**
	 * No length relation to points is enforced here.
	 */
	private byte[] pointTypes;

	public PolyPolygonRecord2(EmfRecord old)
	{
		super(old);
	}

	public final Rectangle2 getSource()
	{
		return this.source;
	}

	public final void setSource(Rectangle2 value)
	{
		this.source = value;
	}

	public final long getCount()
	{
		return this.count;
	}

	public final void setCount(long value)
	{
		this.count = value;
	}

	public final Point2[] getPoints()
	{
		return this.points;
	}

	public final void setPoints(Point2[] value)
	{
		// The array reference is kept, so later writes into the array are seen through getPoints
		// and in equality.
		this.points = value;
	}

	public final byte[] getPointTypes()
	{
		return this.pointTypes;
	}

	public final void setPointTypes(byte[] value)
	{
		this.pointTypes = value;
	}

	protected final boolean equalsFields(PolyPolygonRecord2 other)
	{
		// A record's count, points and pointTypes must all match for equality, even though the
		// three are set independently.
		return super.equalsFields(other) && ObjectUtils.referenceOrEquals(this.source, other.source) && this.count == other.count && GraphicsUtils2.arraysEqual(this.points,
				other.points) && GraphicsUtils2.arraysEqual(this.pointTypes, other.pointTypes);
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((PolyPolygonRecord2) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		hashCode = (hashCode * 397) ^ (this.source != null ? this.source.hashCode() : 0);
		// The long count is truncated to its low 32 bits for hashing.
		hashCode = (hashCode * 397) ^ (int) this.count;
		// A null array adds 0, and the same holds for pointTypes on the next line.
		hashCode = (hashCode * 397) ^ (this.points != null ? ArrayHelper2.wrap((Object) this.points).hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.pointTypes != null ? ArrayHelper2.wrap(this.pointTypes).hashCode() : 0);
		return hashCode;
	}
}
