/*
 * Mutable record that extends MetaStyledObject with a single RgbQuad color, set after construction
 * from an EmfRecord2 handle; toString, equals and hashCode each extend the base class result with
 * that color.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class TextColorRecord extends MetaStyledObject {
	private RgbQuad color;

	public TextColorRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final RgbQuad getColor() {
		return this.color;
	}

	public final void setColor(RgbQuad value) {
		this.color = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, Color: {1}", new Object[] { super.toString(), getColor() });
	}

	protected final boolean equalsFields(TextColorRecord obj) {
		// The color is compared through referenceOrEquals after the base fields; hashCode uses 0
		// for a null color, which leaves the base hash times 397.
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals((Object) this.color, (Object) obj.color);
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
		return equalsFields((TextColorRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 397 ^ ((this.color != null) ? this.color.hashCode() : 0);
		return result;
	}
}
