/*
 * Extends the blend data with an array of blend colors. toString lists every color after the base
 * text, and equality needs both the base blend check and element-wise equal color arrays. getSize
 * adds four bytes per position to the base size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/**
 * Implements BlendBrushDAta object type
 */
public final class BlendBrushData extends BlendData {
	/**
	 * Blend colors
	 * 
	 * @return Value type: <see cref="ARGBColor" />[]
	 */
	private ArgbColorData[] blendColors;

	public final ArgbColorData[] getBlendColors() {
		return this.blendColors;
	}

	public final void setBlendColors(ArgbColorData[] value) {
		this.blendColors = value;
	}

	@Override
	public String toString() {
		TextBuilder2 builder = new TextBuilder2();

		// Each color, the last one included, is followed by ", ", so two colors give "A, B, " and
		// an empty array gives "BlendColors: []" after the base text. A null array throws here.
		for (ArgbColorData blendColor : blendColors) {
			builder.append(StringHelper.concat(new String[] {
					blendColor.toString(), ", " }));
		}

		return StringHelper.format("{0}, BlendColors: [{1}]", new Object[] {
				super.toString(), builder });
	}

	private boolean equalsBlendInternal(BlendBrushData other) {
		return super.isSameBlend(other)
				&& GraphicsUtils2.arraysEqual(blendColors, other.blendColors);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		return ObjectCasts.isInstanceOf(obj, BlendBrushData.class)
				&& equalsBlendInternal((BlendBrushData) obj);
	}

	@Override
	public int hashCode() {
		return (super.hashCode() * 397)
				^ (blendColors != null ? ArrayHelper2.asHashable((Object) blendColors)
						.hashCode() : 0);
	}

	@Override
	public int getSize() {
		// The position count is masked as an unsigned 32-bit value and the sum is taken in long,
		// then masked and cast to int. A base of 12 with 3 positions gives 12 + 12 = 24.
		return (int) ((super.getSize() + (4L * (getPositionCount() & 0xffffffffL))) & 0xffffffffL);
	}
}
