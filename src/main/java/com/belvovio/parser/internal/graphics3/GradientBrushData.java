/*
 * Stores a gradient brush: start and end colors, a rectangle, flag bits, a wrap mode, two reserved
 * integers and an optional transform. Every field takes part in equals and hashCode, the reserved
 * ones included, and toString prints the flags and wrap mode by name. getSize sums fixed byte
 * counts with the size of the rectangle and, when present, the size of the transform.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.BrushDataFlags;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.WrapMode;

public final class GradientBrushData extends Brush2 {
	/**
	 * Brush data flags
	 * 
	 * @return Value type: long
	 */
	private long brushDataFlags;

	public final long getBrushDataFlags() {
		return this.brushDataFlags;
	}

	public final void setBrushDataFlags(long value) {
		this.brushDataFlags = value;
	}

	private ArgbColorData endColor;

	public final ArgbColorData getEndColor() {
		return this.endColor;
	}

	public final void setEndColor(ArgbColorData value) {
		this.endColor = value;
	}

	/**
	 * Optional data
	 */
	private TransformMatrixObject optionalData;

	public final TransformMatrixObject getOptionalData() {
		return this.optionalData;
	}

	public final void setOptionalData(TransformMatrixObject value) {
		this.optionalData = value;
	}

	/**
	 * The rectangle is the one part that getSize reads without a null check, so it must be set
	 * before sizes are computed.
	 */
	private RectangleF2 rectF;

	public final RectangleF2 getRectF() {
		return this.rectF;
	}

	public final void setRectF(RectangleF2 value) {
		this.rectF = value;
	}

	/**
	 * Reserved1
	 * 
	 * @return Value type: int32 Reserved data
	 */
	private int reserved1;

	public final int getReserved1() {
		return this.reserved1;
	}

	public final void setReserved1(int value) {
		this.reserved1 = value;
	}

	/**
	 * Reserved2
	 * 
	 * @return Value type: int32 Reserved data
	 */
	private int reserved2;

	public final int getReserved2() {
		return this.reserved2;
	}

	public final void setReserved2(int value) {
		this.reserved2 = value;
	}

	/**
	 * Start color data
	 * 
	 * @return Value type : <see cref="ARGBColor" />
	 */
	private ArgbColorData startColor;

	public final ArgbColorData getStartColor() {
		return this.startColor;
	}

	public final void setStartColor(ArgbColorData value) {
		this.startColor = value;
	}

	/**
	 * Wrap mode type
	 * 
	 * @return Value type: long
	 */
	private long wrapMode;

	public final long getWrapMode() {
		return this.wrapMode;
	}

	public final void setWrapMode(long value) {
		this.wrapMode = value;
	}

	@Override
	public String toString() {
		return StringHelper
				.format("BrushDataFlags: {0}, EndColor: {1}, OptionalData: {2}, RectF: {3}, Reserved1: {4}, Reserved2: {5}, StartColor: {6}, WrapMode: {7}",
						new Object[] {
								EnumHelper.format(BrushDataFlags.class, brushDataFlags),
								endColor, optionalData, rectF, reserved1, reserved2,
								startColor,
								EnumHelper.format(WrapMode.class, wrapMode) });
	}

	/**
	 * reserved1 and reserved2 count here, so two brushes that differ only in reserved data are
	 * unequal.
	 */
	private boolean equalsGradientInternal(GradientBrushData other) {
		return brushDataFlags == other.brushDataFlags
				&& ObjectUtils.referenceOrEquals(endColor, other.endColor)
				&& ObjectUtils.referenceOrEquals(optionalData,
						other.optionalData)
				&& ObjectUtils.referenceOrEquals(rectF, other.rectF)
				&& reserved1 == other.reserved1 && reserved2 == other.reserved2
				&& ObjectUtils.referenceOrEquals(startColor, other.startColor)
				&& wrapMode == other.wrapMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		// The class is final, so this instanceof test already limits matches to this exact class.
		return ObjectCasts.isInstanceOf(obj, GradientBrushData.class)
				&& equalsGradientInternal((GradientBrushData) obj);
	}

	@Override
	public int hashCode() {
		// Hashing starts from the flags truncated to int and folds in each field as result * 397
		// XOR value, with null parts contributing 0.
		int result = (int) brushDataFlags;
		result = (result * 397)
				^ (endColor != null ? endColor.hashCode() : 0);
		result = (result * 397)
				^ (optionalData != null ? optionalData.hashCode() : 0);
		result = (result * 397) ^ (rectF != null ? rectF.hashCode() : 0);
		result = (result * 397) ^ reserved1;
		result = (result * 397) ^ reserved2;
		result = (result * 397)
				^ (startColor != null ? startColor.hashCode() : 0);
		result = (result * 397) ^ (int) wrapMode;
		return result;
	}

	@Override
	public int getSize() {
		// The fixed counts 8, 4, 4 and 8 add 24 to the rectangle's size, so a 16-byte rectangle
		// gives 40 before the transform is counted.
		int size = 8 + rectF.getSize() + 4 + 4 + 8;
		// The transform is added whenever it is set; the brush data flags are not consulted here.
		if (optionalData != null) {
			size += optionalData.getSize();
		}
		return size;
	}
}
