/*
 * Value-style holder for one String, compared through StringHelper.areEqual and hashed by the
 * string's own hash, or 0 for null. Copies share the same string.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.compat.runtime.net.internal.support.StructBase;

class StringHolder extends StructBase {
	private String value;

	public StringHolder() {
	}

	public StringHolder(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public static boolean valueEquals(StringHolder first, StringHolder second) {
		return StringHelper.areEqual(first.getValue(), second.getValue());
	}

	public static boolean valueNotEquals(StringHolder first, StringHolder second) {
		return !StringHelper.areEqual(first.getValue(), second.getValue());
	}

	@Override
	public boolean equals(Object obj) {
		// Any object that is not a StringHolder, including null, is unequal.
		return obj instanceof StringHolder ? valueEquals((StringHolder) obj, this) : false;
	}

	@Override
	public int hashCode() {
		return this.value == null ? 0 : this.value.hashCode();
	}

	public void copyTo(StringHolder target) {
		// Only the reference is copied; strings are immutable, so sharing is harmless.
		target.value = this.value;
	}

	public StringHolder duplicate() {
		StringHolder copy = new StringHolder();
		this.copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return this.duplicate();
	}

	/**
	 * Both clone spellings return a new holder built by duplicate.
	 */
	@Override
	public Object Clone() {
		return this.duplicate();
	}

	@Override
	public void CloneTo(Object target) {
		this.copyTo((StringHolder) target);
	}
}
