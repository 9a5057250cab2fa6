/*
 * Container holding top, right, bottom and left ints plus a reserved field that only accepts 0.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class Margins extends Container2 {
	private int top;
	private int right;
	private int bottom;
	private int left;
	private int reserved;

	public final int getTop() {
		return top;
	}

	public final void setTop(int value) {
		top = value;
	}

	public final int getRight() {
		return right;
	}

	public final void setRight(int value) {
		right = value;
	}

	public final int getBottom() {
		return bottom;
	}

	public final void setBottom(int value) {
		bottom = value;
	}

	public final int getLeft() {
		return left;
	}

	public final void setLeft(int value) {
		left = value;
	}

	public final int getReserved() {
		return reserved;
	}

	/**
	 * Any value other than 0 throws ArgumentOutOfRangeException2 naming "value", so reserved stays
	 * 0.
	 */
	public final void setReserved(int value) {
		if (value != 0) {
			throw new ArgumentOutOfRangeException2("value");
		}

		reserved = value;
	}
}
