/*
 * Holds a start and end int pair; the setters do not check that start <= end.
 */
package com.belvovio.parser.internal.drawing.model;

public class Dimension2 extends Shape2 {
	private int start;
	private int end;

	public final int getStart() {
		return start;
	}

	public final void setStart(int value) {
		start = value;
	}

	public final int getEnd() {
		return end;
	}

	public final void setEnd(int value) {
		end = value;
	}
}
