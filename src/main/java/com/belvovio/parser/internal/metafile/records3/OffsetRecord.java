/*
 * Adds one long offset to a ByteCodec record and includes it in equality and hashing after the
 * base state.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class OffsetRecord extends ByteCodec {

	public OffsetRecord(EmfRecord2 handle) {
		super(handle);
	}

	private long offset;

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long value) {
		offset = value;
	}

	protected final boolean isSameAs(OffsetRecord other) {
		return super.isSameAs(other) && (offset == other.offset);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return isSameAs((OffsetRecord) obj);
	}

	@Override
	public int hashCode() {
		int code = super.hashCode();
		// The cast keeps the low 32 bits, so offsets 5 and 0x1_0000_0005 hash alike yet are
		// unequal under isSameAs.
		code = (code * 397) ^ (int) offset;
		return code;
	}
}
