/*
 * Stores a polygon fill mode as a long on a MetaStyledObject record and prints it through the
 * PolygonFillMode constant set. Equality and hashing add this one value to the base class's state.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.gdi.PolygonFillMode;

public class PolygonFillModeRecord extends MetaStyledObject {

	public PolygonFillModeRecord(EmfRecord2 handle) {
		super(handle);
	}

	private long polygonFillMode;

	public final long getPolygonFillMode() {
		return polygonFillMode;
	}

	public final void setPolygonFillMode(long value) {
		polygonFillMode = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, PolygonFillMode: {1}",
				new Object[] {
						super.toString(),
						EnumHelper.format(
								PolygonFillMode.class,
								this.getPolygonFillMode()) });
	}

	/**
	 * The base state is checked first, and the fill mode must then match in all 64 bits.
	 */
	protected final boolean isSameAs(PolygonFillModeRecord other) {
		return super.isSameAs(other)
				&& polygonFillMode == other.polygonFillMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((PolygonFillModeRecord) obj);
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		// The cast drops the upper 32 bits, so only the low half of the mode affects the hash; the
		// hash still agrees with isSameAs, because equal modes always give equal low halves.
		code = (code * 397) ^ (int) polygonFillMode;
		return code;
	}
}
