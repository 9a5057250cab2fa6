/*
 * Polyline record holding a Rectangle2 source, a count and a Point2 array on top of
 * ValueRecordBase. The setters store values as passed. Equality compares the source with
 * referenceOrEquals, the count as a long and the points through GraphicsUtils2.arraysEqual, and
 * hashCode folds the same three fields in that order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class PolylineRecord extends ValueRecordBase
{

	private Rectangle2 source;
	/**
	 * Not derived from points, so a caller that replaces the points must update count separately
	 * if it relies on the two agreeing.
	 */
	private long count;
	private Point2[] points;

	public PolylineRecord(EmfRecord old)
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

	/**
	 * The array reference is kept, so later writes into the array change equality and the hash.
	 */
	public final void setPoints(Point2[] value)
	{
		this.points = value;
	}

	protected final boolean equalsFields(PolylineRecord other)
	{
		return super.equalsFields(other) && ObjectUtils.referenceOrEquals(this.source, other.source) && this.count == other.count && GraphicsUtils2.arraysEqual(this.points,
				other.points);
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
		return equalsFields((PolylineRecord) other);
	}

	@Override
	public int hashCode()
	{
		// Starts from the base hash so the base fields keep contributing.
		int hashCode = super.hashCode();
		hashCode = (hashCode * 397) ^ (this.source != null ? this.source.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (int) this.count;
		// A null points array contributes 0 instead of failing.
		hashCode = (hashCode * 397) ^ (this.points != null ? ArrayHelper2.wrap((Object) this.points).hashCode() : 0);
		return hashCode;
	}
}
