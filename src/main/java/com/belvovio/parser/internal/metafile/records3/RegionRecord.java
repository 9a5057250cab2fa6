/*
 * Describes a region on a bounded record: a bounds rectangle, a region data size, an ihBrush value
 * and the region data as a PathObject. The values are set one by one through setters and are not
 * checked against each other, so rgnDataSize need not match rgnData. toString lists all four after
 * the base text, and equality and hashing cover them in the same order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.PathObject;

public class RegionRecord extends BoundedRecord {

	public RegionRecord(EmfRecord2 handle) {
		super(handle);
	}

	private Rectangle2 bounds;

	public final Rectangle2 getBounds() {
		return bounds;
	}

	public final void setBounds(Rectangle2 value) {
		bounds = value;
	}

	private long rgnDataSize;

	public final long getRgnDataSize() {
		return rgnDataSize;
	}

	public final void setRgnDataSize(long value) {
		rgnDataSize = value;
	}

	private long ihBrush;

	public final long getIhBrush() {
		return ihBrush;
	}

	public final void setIhBrush(long value) {
		ihBrush = value;
	}

	private PathObject rgnData;

	public final PathObject getRgnData() {
		return rgnData;
	}

	public final void setRgnData(PathObject value) {
		rgnData = value;
	}

	@Override
	public String toString() {
		return StringHelper
				.format("{0}, Bounds: {1}, RgnDataSize: {2}, IhBrush: {3}, RgnData: {4}",
						new Object[] {
								super.toString(),
								this.getBounds(),
								this.getRgnDataSize(),
								this.getIhBrush(),
								this.getRgnData() });
	}

	/**
	 * Like bounds, rgnData is compared with referenceOrEquals, so null values compare without error.
	 */
	protected final boolean isSameAs(RegionRecord other) {
		// Checks the base state first, then bounds, then the two longs in all 64 bits, then
		// rgnData; the chain stops at the first mismatch.
		return super.isSameAs(other)
				&& ObjectUtils.referenceOrEquals(bounds,
						other.bounds)
				&& (rgnDataSize == other.rgnDataSize
						&& (ihBrush == other.ihBrush && ObjectUtils.referenceOrEquals(rgnData, other.rgnData)));
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((RegionRecord) obj);
	}

	@Override
	public int hashCode() {
		// Fields are folded in the same order as isSameAs. The casts keep only the low 32 bits of
		// rgnDataSize and ihBrush, so a size of 0x1_0000_0010 adds the same term as 0x10.
		int code = super.hashCode();
		code = (code * 397) ^ (bounds != null ? bounds.hashCode() : 0);
		code = (code * 397) ^ (int) rgnDataSize;
		code = (code * 397) ^ (int) ihBrush;
		// Null path data hashes as 0.
		code = (code * 397) ^ (rgnData != null ? rgnData.hashCode() : 0);
		return code;
	}
}
