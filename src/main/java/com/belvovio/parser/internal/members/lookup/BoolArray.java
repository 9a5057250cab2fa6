/*
 * Fixed-size array of boolean flags, one BoolArray per parameter position in the binder and
 * member-factory signatures.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

public class BoolArray {
	private boolean[] bits;

	public BoolArray(int size) {
		// Zero or negative sizes are rejected, so every instance holds at least one flag.
		if (size <= 0)
			throw new ArgumentException2("Must specify one or more parameters.");

		bits = new boolean[size];
	}

	public boolean get(int index) {
		return bits[index];
	}

	public void set(int index, boolean val) {
		bits[index] = val;
	}

	public void copyTo(BoolArray array) {
		// Replaces the target's array with a clone, so the target takes this size and later writes
		// do not affect each other.
		array.bits = bits.clone();
	}
}
