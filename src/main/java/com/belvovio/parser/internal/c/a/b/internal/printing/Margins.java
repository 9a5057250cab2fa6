/*
 * Holds four non-negative page margins with value equality and deep cloning; every setter and the
 * four-argument constructor reject a negative side with ArgumentException2, while zero is
 * accepted.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

@Marker
public class Margins implements DeepCloneable {

	private int left;

	private int right;

	private int top;

	private int bottom;

	/**
	 * With no arguments every side starts at 100.
	 */
	public Margins() {
		this.left = 100;
		this.right = 100;
		this.top = 100;
		this.bottom = 100;
	}

	/**
	 * Goes through the setters so each value is range-checked; the first negative side throws
	 * before the later sides are assigned.
	 */
	public Margins(int left, int right, int top, int bottom) {
		this.setLeft(left);
		this.setRight(right);
		this.setTop(top);
		this.setBottom(bottom);
	}

	public int getLeft() {
		return this.left;
	}

	public void setLeft(int left) {
		if (left < 0) {
			this.throwNegative("left");
		}

		this.left = left;
	}

	public int getRight() {
		return this.right;
	}

	public void setRight(int right) {
		if (right < 0) {
			this.throwNegative("right");
		}

		this.right = right;
	}

	public int getTop() {
		return this.top;
	}

	public void setTop(int top) {
		if (top < 0) {
			this.throwNegative("top");
		}

		this.top = top;
	}

	public int getBottom() {
		return this.bottom;
	}

	public void setBottom(int bottom) {
		if (bottom < 0) {
			this.throwNegative("bottom");
		}

		this.bottom = bottom;
	}

	/**
	 * Always throws, which stops the calling setter before its field is assigned.
	 */
	private void throwNegative(String paramName) {
		throw new ArgumentException2("All Margins must be greater than 0", paramName);
	}

	public Object deepClone() {
		return new Margins(this.left, this.right, this.top, this.bottom);
	}

	/**
	 * A non-Margins argument becomes null, which matches treats as unequal.
	 */
	public boolean equals(Object obj) {
		return this.matches(obj instanceof Margins ? (Margins) obj : null);
	}

	private boolean matches(Margins other) {
		return other != null && other.getLeft() == this.left && other.getRight() == this.right
				&& other.getTop() == this.top && other.getBottom() == this.bottom;
	}

	/**
	 * Packs the sides into one int by shifting right, top and bottom into higher bytes; sides 1,
	 * 2, 3, 4 give 1 | 512 | 196608 | 67108864 = 67305985, and equal margins always give equal
	 * hashes.
	 */
	public int hashCode() {
		return this.left | this.right << 8 | this.right >> 24 | this.top << 16 | this.top >> 16 | this.bottom << 24
				| this.bottom >> 8;
	}

	public String toString() {
		return StringUtils.format("[Margins Left={0} Right={1} Top={2} Bottom={3}]", new Object[] {
				Integer.valueOf(this.left), Integer.valueOf(this.right), Integer.valueOf(this.top),
				Integer.valueOf(this.bottom) });
	}

	/**
	 * Two nulls count as equal; a single null does not.
	 */
	public static boolean areEqual(Margins first, Margins second) {
		if (first == null) {
			return second == null;
		} else {
			return first.matches(second);
		}
	}

	/**
	 * Exact negation of areEqual for every pairing of null and non-null.
	 */
	public static boolean areNotEqual(Margins first, Margins second) {
		if (first == null) {
			return second != null;
		} else {
			return !first.matches(second);
		}
	}
}
