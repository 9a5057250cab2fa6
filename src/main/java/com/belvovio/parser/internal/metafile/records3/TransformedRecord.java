/*
 * Adds a transform rectangle, x and y offsets, an extent and a RecordTable fill style to a bounded
 * record, each set by its own setter without checks. isSameAs and hashCode cover these five values
 * after the base state and in the same order, so records that are equal under equals also share a
 * hash.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

public class TransformedRecord extends BoundedRecord {

	public TransformedRecord(EmfRecord2 handle) {
		super(handle);
	}

	private Rectangle2 transform;

	public final Rectangle2 getTransform() {
		return transform;
	}

	public final void setTransform(Rectangle2 value) {
		transform = value;
	}

	private long offsetX;

	public final long getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(long value) {
		offsetX = value;
	}

	private long offsetY;

	public final long getOffsetY() {
		return offsetY;
	}

	public final void setOffsetY(long value) {
		offsetY = value;
	}

	private long extent;

	public final long getExtent() {
		return extent;
	}

	public final void setExtent(long value) {
		extent = value;
	}

	private RecordTable fillStyle;

	public final RecordTable getFillStyle() {
		return fillStyle;
	}

	public final void setFillStyle(RecordTable value) {
		fillStyle = value;
	}

	protected final boolean isSameAs(TransformedRecord other) {
		// The object fields go through ObjectUtils.referenceOrEquals and the long fields through
		// ==; the first mismatch ends the check.
		return super.isSameAs(other) && (ObjectUtils.referenceOrEquals(transform,
				other.transform) && (offsetX == other.offsetX && (offsetY == other.offsetY && (extent == other.extent && ObjectUtils
						.referenceOrEquals(fillStyle, other.fillStyle)))));
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((TransformedRecord) obj);
	}

	@Override
	public int hashCode() {
		// A null transform or fillStyle adds 0. offsetX, offsetY and extent add only their low 32
		// bits, so an extent of 0x2_0000_0001 adds the same term as 1.
		int code = super.hashCode();
		code = (code * 397) ^ (transform != null ? transform.hashCode() : 0);
		code = (code * 397) ^ (int) offsetX;
		code = (code * 397) ^ (int) offsetY;
		code = (code * 397) ^ (int) extent;
		code = (code * 397) ^ (fillStyle != null ? fillStyle.hashCode() : 0);
		return code;
	}
}
