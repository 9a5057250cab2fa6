/*
 * Stores a layout mode as a long on a MetaStyledObject record and shows it by name through the
 * LayoutMode constant set in toString. Equality and hashing add this one value to the base class's
 * state.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.gdi.LayoutMode;

public class LayoutModeRecord extends MetaStyledObject {

	public LayoutModeRecord(EmfRecord2 handle) {
		super(handle);
	}

	private long layoutMode;

	public final long getLayoutMode() {
		return layoutMode;
	}

	public final void setLayoutMode(long value) {
		layoutMode = value;
	}

	@Override
	public String toString() {
		// EnumHelper.format turns the stored number into LayoutMode text, so the output depends on
		// that constant set and not only on the raw value.
		return StringHelper.format("{0}, LayoutMode: {1}",
				new Object[] {
						super.toString(),
						EnumHelper.format(LayoutMode.class, this.getLayoutMode()) });
	}

	protected final boolean isSameAs(LayoutModeRecord other) {
		return super.isSameAs(other) && layoutMode == other.layoutMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((LayoutModeRecord) obj);
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		// Only the low 32 bits reach the hash, so two modes that differ above bit 31 collide here,
		// yet isSameAs still separates them.
		code = (code * 397) ^ (int) layoutMode;
		return code;
	}
}
