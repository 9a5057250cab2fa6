/*
 * Holds an int array by reference; the getter returns the same array.
 */
package com.belvovio.parser.internal.drawing.model;

public final class IntArrayData extends Stop {
	private int[] values;

	public final int[] getValues() {
		return values;
	}

	public final void setValues(int[] value) {
		values = value;
	}
}
