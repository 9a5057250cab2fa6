/*
 * Mutable record that extends MetaStyledObject with a single int savedDc and is built either from
 * an EmfRecord2 handle or with no arguments. toString, equals and hashCode each extend the base
 * result with that field.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SaveDcRecord extends MetaStyledObject {
	private int savedDc;

	public SaveDcRecord(EmfRecord2 handle) {
		super(handle);
	}

	public SaveDcRecord() {
		// The no-argument form stores type 34 through setType instead of reading it from a handle,
		// and savedDc stays 0 until it is set.
		setType(34L);
	}

	public final int getSavedDc() {
		return this.savedDc;
	}

	public final void setSavedDc(int value) {
		this.savedDc = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, SavedDc: {1}", new Object[] { super.toString(), Integer.valueOf(getSavedDc()) });
	}

	protected final boolean equalsFields(SaveDcRecord obj) {
		return super.equalsFields(obj) && this.savedDc == obj.savedDc;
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
		return equalsFields((SaveDcRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = result * 397 ^ this.savedDc;
		return result;
	}
}
