/*
 * Holds a start, a count and an int array. getValues returns a fresh copy made with
 * ArrayUtils.copy, and setValues keeps the given array and sets count to its length.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public final class Bars extends Node2 {
	private int start;
	private int count;
	private int[] values;

	public final int getStart() {
		return start;
	}

	public final void setStart(int value) {
		start = value;
	}

	public final int getCount() {
		return count;
	}

	/**
	 * Can make count differ from the array length; nothing here keeps the two in step.
	 */
	public final void setCount(int value) {
		count = value;
	}

	/**
	 * values must have been set first, since the copy is sized from values.length.
	 */
	public final int[] getValues() {
		int[] values = new int[this.values.length];
		ArrayUtils.copy(this.values, values, this.values.length);
		return values;
	}

	public final void setValues(int[] value) {
		values = value;
		count = value.length;
	}
}
