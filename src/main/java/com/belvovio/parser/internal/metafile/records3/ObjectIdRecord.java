/*
 * Mutable record that extends MetaStyledObject with one numeric object id, compared with == in
 * equals and mixed into the base hash in hashCode.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class ObjectIdRecord extends MetaStyledObject {
	private long objectId;

	public ObjectIdRecord(EmfRecord2 handle) {
		super(handle);
	}

	public final long getObjectId() {
		return this.objectId;
	}

	public final void setObjectId(long value) {
		this.objectId = value;
	}

	protected final boolean equalsFields(ObjectIdRecord obj) {
		return super.equalsFields(obj) && this.objectId == obj.objectId;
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
		return equalsFields((ObjectIdRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// The cast keeps the low 32 bits, so ids 0x100000001 and 1 share a hash but are not equal.
		result = result * 397 ^ (int) this.objectId;
		return result;
	}
}
