/*
 * Holds a bounded record's transform rectangle, a long origin and two arrays: long entries and
 * Size2 items, each set through a plain setter. The arrays are stored and returned as the same
 * references, so changing an array taken from a getter changes this record's equality and hash.
 * isSameAs compares the arrays through GraphicsUtils2.arraysEqual, and hashCode reduces them
 * through ArrayHelper2.hashOf.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class PolyRecord extends BoundedRecord {

	public PolyRecord(EmfRecord2 handle) {
		super(handle);
	}

	private Rectangle2 transform;

	public final Rectangle2 getTransform() {
		return transform;
	}

	public final void setTransform(Rectangle2 value) {
		transform = value;
	}

	private long originX;

	public final long getOriginX() {
		return originX;
	}

	public final void setOriginX(long value) {
		originX = value;
	}

	private long originY;

	public final long getOriginY() {
		return originY;
	}

	public final void setOriginY(long value) {
		originY = value;
	}

	private long[] entries;

	/**
	 * Returns the stored array itself, so editing it after the record is placed in a hash-based
	 * collection changes the record's hash code.
	 */
	public final long[] getEntries() {
		return entries;
	}

	public final void setEntries(long[] value) {
		entries = value;
	}

	private Size2[] items;

	public final Size2[] getItems() {
		return items;
	}

	public final void setItems(Size2[] value) {
		items = value;
	}

	protected final boolean isSameAs(PolyRecord other) {
		return super.isSameAs(other)
				&& ObjectUtils.referenceOrEquals(transform,
						other.transform)
				&& (originX == other.originX
						&& (originY == other.originY
								&& (GraphicsUtils2.arraysEqual(entries,
										other.entries) && GraphicsUtils2.arraysEqual(
										items, other.items))));
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((PolyRecord) obj);
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		code = (code * 397) ^ (transform != null ? transform.hashCode() : 0);
		code = (code * 397) ^ (int) originX;
		code = (code * 397) ^ (int) originY;
		// A null array adds 0. A non-null array is reduced through ArrayHelper2.hashOf, and that
		// result's hashCode is folded in.
		code = (code * 397)
				^ (entries != null ? ArrayHelper2.hashOf(
						entries).hashCode() : 0);
		code = (code * 397)
				^ (items != null ? ArrayHelper2.hashOf((Object) items)
						.hashCode() : 0);
		return code;
	}
}
