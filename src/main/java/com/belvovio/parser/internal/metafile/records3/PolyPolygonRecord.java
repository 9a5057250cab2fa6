/*
 * Mutable record that extends BoundedRecord with a brush rectangle, a numeric flags value and an
 * array of Size2 points, all set after construction. equals chains the base comparison with the
 * brush, the flags and the points array, and hashCode mixes the same three fields in that order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class PolyPolygonRecord extends BoundedRecord {
	private Rectangle2 brush;
	private long flags;
	private Size2[] points;

	public PolyPolygonRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final Rectangle2 getBrush() {
		return this.brush;
	}

	public final void setBrush(Rectangle2 value) {
		this.brush = value;
	}

	public final long getFlags() {
		return this.flags;
	}

	public final void setFlags(long value) {
		this.flags = value;
	}

	public final Size2[] getPoints() {
		return this.points;
	}

	public final void setPoints(Size2[] value) {
		// The array is kept as passed, so the caller's later edits to it change the results of
		// equals and hashCode.
		this.points = value;
	}

	protected final boolean equalsFields(PolyPolygonRecord obj) {
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals(this.brush, obj.brush)
				&& this.flags == obj.flags && GraphicsUtils2.arraysEqual(this.points, obj.points);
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
		return equalsFields((PolyPolygonRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 397 ^ ((this.brush != null) ? this.brush.hashCode() : 0);
		result = result * 397 ^ (int) this.flags;
		// The cast to Object makes the call resolve to a hashOf overload that accepts Object, and
		// a null array contributes 0.
		result = result * 397 ^ ((this.points != null) ? ArrayHelper2.hashOf((Object) this.points).hashCode() : 0);
		return result;
	}
}
