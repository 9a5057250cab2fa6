/*
 * Mutable record that extends BoundedRecord with a brush rectangle, a start index, a single point
 * count, an array of counts and an array of Point2 points. None of the setters checks that
 * pointCount, pointCounts and points agree with one another. equals and hashCode treat each of
 * these as an independent field, comparing both arrays through GraphicsUtils2.arraysEqual and
 * hashing them through ArrayHelper2.hashOf.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class PolyPolylineRecord extends BoundedRecord {
	private Rectangle2 brush;
	private long startIndex;
	private long pointCount;
	private long[] pointCounts;
	private Point2[] points;

	public PolyPolylineRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final Rectangle2 getBrush() {
		return this.brush;
	}

	public final void setBrush(Rectangle2 value) {
		this.brush = value;
	}

	public final long getStartIndex() {
		return this.startIndex;
	}

	public final void setStartIndex(long value) {
		this.startIndex = value;
	}

	public final long getPointCount() {
		return this.pointCount;
	}

	public final void setPointCount(long value) {
		this.pointCount = value;
	}

	public final long[] getPointCounts() {
		return this.pointCounts;
	}

	public final void setPointCounts(long[] value) {
		this.pointCounts = value;
	}

	public final Point2[] getPoints() {
		return this.points;
	}

	public final void setPoints(Point2[] value) {
		this.points = value;
	}

	protected final boolean equalsFields(PolyPolylineRecord obj) {
		// Scalar fields are tested before the arrays, so a mismatched brush, index or count
		// settles the result without walking either array.
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals(this.brush, obj.brush) && this.startIndex == obj.startIndex && this.pointCount == obj.pointCount && GraphicsUtils2.arraysEqual(this.pointCounts, obj.pointCounts) && GraphicsUtils2.arraysEqual(this.points, obj.points);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}
		return equalsFields((PolyPolylineRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 397 ^ ((this.brush != null) ? this.brush.hashCode() : 0);
		result = result * 397 ^ (int) this.startIndex;
		result = result * 397 ^ (int) this.pointCount;
		// The long[] array goes to hashOf directly, while the Point2[] array below is first cast
		// to Object, so the two calls may resolve to different overloads.
		result = result * 397 ^ ((this.pointCounts != null) ? ArrayHelper2.hashOf(this.pointCounts).hashCode() : 0);
		result = result * 397 ^ ((this.points != null) ? ArrayHelper2.hashOf((Object) this.points).hashCode() : 0);
		return result;
	}
}
