/*
 * A brush of one solid color; equality, hashCode and size all come from that color alone.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class SolidBrush2 extends Brush2 {

	private ArgbColorData solidColor;

	public final ArgbColorData getSolidColor() {
		return this.solidColor;
	}

	public final void setSolidColor(ArgbColorData value) {
		this.solidColor = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("SolidColor: {0}", new Object[] { solidColor });
	}

	private boolean equalsSolidInternal(SolidBrush2 other) {
		return ObjectUtils.referenceOrEquals(solidColor, other.solidColor);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		return ObjectCasts.isInstanceOf(obj, SolidBrush2.class)
				&& equalsSolidInternal((SolidBrush2) obj);
	}

	@Override
	public int hashCode() {
		// A null color hashes to 0, and equal colors give equal hashes, as equals requires.
		return solidColor != null ? solidColor.hashCode() : 0;
	}

	@Override
	public int getSize() {
		// The size is the color's size alone, so the color must be set before this is called,
		// although equals and hashCode accept null.
		return solidColor.getSize();
	}
}
