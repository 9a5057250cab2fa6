/*
 * Holds three mutable short values and supports copying and value equality. copy, clone and Clone
 * each return a new instance filled by copyTo. CloneTo copies into a given object, which must be a
 * ShortTriple.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

public class ShortTriple extends ObservableBase {
	public short first;
	public short second;
	public short third;

	public ShortTriple() {
		first = 0;
		second = 0;
		third = 0;
	}

	public ShortTriple(short v1, short v2, short v3) {
		first = v1;
		second = v2;
		third = v3;
	}

	public ShortTriple(int v1, int v2, int v3) {
		// Each int is narrowed to its low 16 bits, so 70000 becomes 4464 and 40000 becomes -25536.
		this((short)v1, (short)v2, (short)v3);
	}

	public static ShortTriple fromArray(short[] array, int offset) {
		// offset counts triples, not elements, so offset 2 reads array[6], array[7] and array[8].
		offset *= 3;
		return new ShortTriple(array[offset], array[offset + 1], array[offset + 2]);
	}

	public void copyTo(ShortTriple clone) {
		clone.first = first;
		clone.second = second;
		clone.third = third;
	}

	public ShortTriple copy() {
		ShortTriple clone = new ShortTriple();
		copyTo(clone);
		return clone;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean valuesEqual(ShortTriple val) {
		return val.first == first && val.second == second && val.third == third;
	}

	@Override
	public boolean equals(Object obj) {
		// A null or non-ShortTriple argument gives false; otherwise the result depends on
		// comparing the three fields.
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}

		ShortTriple val = (ShortTriple)((obj instanceof ShortTriple) ? obj : null);

		if (val == null) {
			return false;
		}

		return valuesEqual(val);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object obj) {
		copyTo((ShortTriple)obj);
	}
}
