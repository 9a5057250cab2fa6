/*
 * Adds one RgbQuad color to a MetaStyledObject record and includes it in toString, equality and
 * hashing after the base-class state.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class ColoredRecord extends MetaStyledObject {

	public ColoredRecord(EmfRecord2 handle) {
		super(handle);
	}

	private RgbQuad color;

	public final RgbQuad getColor() {
		return color;
	}

	public final void setColor(RgbQuad value) {
		color = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, Color: {1}", new Object[] { super.toString(), this.getColor() });
	}

	/**
	 * The base state must match first; the color is compared only after that check passes.
	 */
	protected final boolean isSameAs(ColoredRecord other) {
		return super.isSameAs(other)
				&& ObjectUtils.referenceOrEquals(
						color, other.color);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((ColoredRecord) obj);
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		// A null color adds 0, so a record without a color still gets a hash code without error.
		code = (code * 397) ^ (color != null ? color.hashCode() : 0);
		return code;
	}
}
