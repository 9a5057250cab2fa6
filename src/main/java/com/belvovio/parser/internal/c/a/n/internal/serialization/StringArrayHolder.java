/*
 * Value-style holder for one String array whose equality, hash and copies all work on the array
 * reference, never on its contents.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.compat.runtime.net.internal.support.StructBase;

class StringArrayHolder extends StructBase {
	private String[] values;

	public StringArrayHolder() {
	}

	public StringArrayHolder(String[] values) {
		this.values = values;
	}

	public String[] getValues() {
		return this.values;
	}

	public static boolean valuesEqual(StringArrayHolder first, StringArrayHolder second) {
		// Reference comparison: two holders over separate arrays with the same strings are
		// unequal.
		return first.getValues() == second.getValues();
	}

	public static boolean valuesNotEqual(StringArrayHolder first, StringArrayHolder second) {
		return first.getValues() != second.getValues();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StringArrayHolder ? valuesEqual((StringArrayHolder) obj, this) : false;
	}

	@Override
	public int hashCode() {
		// Identity-based array hash, consistent with the reference equality above; a null array
		// hashes to 0.
		return this.values == null ? 0 : this.values.hashCode();
	}

	public void copyTo(StringArrayHolder target) {
		// The target gets the same array object, so element changes are seen through both holders.
		target.values = this.values;
	}

	public StringArrayHolder duplicate() {
		StringArrayHolder copy = new StringArrayHolder();
		this.copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return this.duplicate();
	}

	@Override
	public Object Clone() {
		return this.duplicate();
	}

	@Override
	public void CloneTo(Object target) {
		this.copyTo((StringArrayHolder) target);
	}
}
