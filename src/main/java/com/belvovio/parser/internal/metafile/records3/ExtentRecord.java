/*
 * Mutable record that extends MetaStyledObject with a single LongPoint extent, set after
 * construction from an EmfRecord2 handle; toString, equals and hashCode each extend the base class
 * result with that one field.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.LongPoint;

public class ExtentRecord extends MetaStyledObject {
	private LongPoint extent;

	public ExtentRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final LongPoint getExtent() {
		return this.extent;
	}

	public final void setExtent(LongPoint value) {
		this.extent = value;
	}

	@Override
	public String toString() {
		// Produces the base text followed by the label Extent and the point's own string form.
		return StringHelper.format("{0}, Extent: {1}", new Object[] { super.toString(), getExtent() });
	}

	protected final boolean equalsFields(ExtentRecord obj) {
		return super.equalsFields(obj) && ObjectUtils.referenceOrEquals((Object) this.extent, (Object) obj.extent);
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
		return equalsFields((ExtentRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// A null extent contributes 0, so the result is then just the base hash times 397.
		result = result * 397 ^ ((this.extent != null) ? this.extent.hashCode() : 0);
		return result;
	}
}
