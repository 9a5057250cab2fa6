/*
 * Mutable record that extends RectRecordBase with four long edges, left, top, right and bottom,
 * each set on its own; nothing here requires left to be at most right or top to be at most bottom.
 * equals compares all four with == after the base fields, and hashCode mixes them in the same
 * order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class RectRecord extends RectRecordBase {
	private long left;
	private long top;
	private long right;
	private long bottom;

	public RectRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final long getLeft() {
		return this.left;
	}

	public final void setLeft(long value) {
		this.left = value;
	}

	public final long getTop() {
		return this.top;
	}

	public final void setTop(long value) {
		this.top = value;
	}

	public final long getRight() {
		return this.right;
	}

	public final void setRight(long value) {
		this.right = value;
	}

	public final long getBottom() {
		return this.bottom;
	}

	public final void setBottom(long value) {
		this.bottom = value;
	}

	protected final boolean equalsFields(RectRecord obj) {
		return super.equalsFields(obj) && this.left == obj.left && this.top == obj.top && this.right == obj.right
				&& this.bottom == obj.bottom;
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
		return equalsFields((RectRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Each edge is cast to int, so only its low 32 bits count; a left of 0x100000000 hashes
		// the same as 0.
		result = result * 397 ^ (int) this.left;
		result = result * 397 ^ (int) this.top;
		result = result * 397 ^ (int) this.right;
		result = result * 397 ^ (int) this.bottom;
		return result;
	}
}
