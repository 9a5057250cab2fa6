/*
 * Holds the decoded fields of a bit-block-transfer style record on top of BitmapRecordBase: a
 * transform rectangle, an origin, a size, a stride and flags as ints, source and destination
 * coordinates as longs, and a clip image. Each value is set through a plain setter after
 * construction from an EmfRecord2 handle, and no setter checks ranges. equals and hashCode build
 * on the base class's versions and add every field declared here in one fixed order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

public class BitBltRecord extends BitmapRecordBase {

	/**
	 * The handle goes straight to BitmapRecordBase; every field here keeps its default of 0 or
	 * null until a setter runs.
	 */
	public BitBltRecord(EmfRecord2 handle) {
		super(handle);
	}

	private Rectangle2 transform;

	public final Rectangle2 getTransform() {
		return transform;
	}

	public final void setTransform(Rectangle2 value) {
		transform = value;
	}

	private int originX;

	public final int getOriginX() {
		return originX;
	}

	public final void setOriginX(int value) {
		originX = value;
	}

	private int originY;

	public final int getOriginY() {
		return originY;
	}

	public final void setOriginY(int value) {
		originY = value;
	}

	private int width;

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	private int height;

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	private int stride;

	public final int getStride() {
		return stride;
	}

	public final void setStride(int value) {
		stride = value;
	}

	private int flags;

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int value) {
		flags = value;
	}

	private long srcX;

	public final long getSrcX() {
		return srcX;
	}

	public final void setSrcX(long value) {
		srcX = value;
	}

	private long srcY;

	public final long getSrcY() {
		return srcY;
	}

	public final void setSrcY(long value) {
		srcY = value;
	}

	private long srcWidth;

	public final long getSrcWidth() {
		return srcWidth;
	}

	public final void setSrcWidth(long value) {
		srcWidth = value;
	}

	private long srcHeight;

	public final long getSrcHeight() {
		return srcHeight;
	}

	public final void setSrcHeight(long value) {
		srcHeight = value;
	}

	private long dstX;

	public final long getDstX() {
		return dstX;
	}

	public final void setDstX(long value) {
		dstX = value;
	}

	private long dstY;

	public final long getDstY() {
		return dstY;
	}

	public final void setDstY(long value) {
		dstY = value;
	}

	private long dstHeight;

	private DibImage clip;

	public final DibImage getClip() {
		return clip;
	}

	public final void setClip(DibImage value) {
		clip = value;
	}

	/**
	 * The base-class state is checked first, and the chain stops at the first mismatch. The two
	 * object fields go through ObjectUtils.referenceOrEquals, while the numeric fields use ==, so
	 * long values must match in all 64 bits.
	 */
	protected final boolean isSameAs(BitBltRecord other) {
		return super.isSameAs(other)
				&& ObjectUtils.referenceOrEquals(transform,
						other.transform)
				&& (originX == other.originX
						&& (originY == other.originY
								&& (width == other.width
										&& (height == other.height
												&& (stride == other.stride
														&& (flags == other.flags
																&& (srcX == other.srcX
																		&& (srcY == other.srcY
																				&& (srcWidth == other.srcWidth
																						&& (srcHeight == other.srcHeight
																								&& (dstX == other.dstX
																										&& (dstY == other.dstY
																												&& (dstHeight == other.dstHeight && ObjectUtils
																														.referenceOrEquals(
																																clip,
																																other.clip))))))))))))));
	}

	@Override
	public boolean equals(Object obj) {
		// Returns false for null and true for the same instance. Otherwise ObjectUtils.getType
		// must match for both objects before the cast, so a record is never compared field by
		// field with an object of another type.
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((BitBltRecord) obj);
	}

	@Override
	public int hashCode() {
		// Folds in each field in the same order as isSameAs, using hash = hash * 397 ^ field, so
		// records that compare equal get the same code. The casts keep only the low 32 bits of
		// each long field: srcX values 0x1_0000_0005 and 5 add the same term, yet isSameAs still
		// tells them apart.
		int code = super.hashCode();
		code = (code * 397) ^ (transform != null ? transform.hashCode() : 0);
		code = (code * 397) ^ originX;
		code = (code * 397) ^ originY;
		code = (code * 397) ^ width;
		code = (code * 397) ^ height;
		code = (code * 397) ^ stride;
		code = (code * 397) ^ flags;
		code = (code * 397) ^ (int) srcX;
		code = (code * 397) ^ (int) srcY;
		code = (code * 397) ^ (int) srcWidth;
		code = (code * 397) ^ (int) srcHeight;
		code = (code * 397) ^ (int) dstX;
		code = (code * 397) ^ (int) dstY;
		code = (code * 397) ^ (int) dstHeight;
		// A null clip adds 0 instead of calling hashCode on it, which matches how a null transform
		// is handled above.
		code = (code * 397) ^ (clip != null ? clip.hashCode() : 0);
		return code;
	}
}
