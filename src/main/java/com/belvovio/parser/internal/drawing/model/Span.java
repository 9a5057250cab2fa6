/*
 * Holds width, height and depth ints; the setters take any value, including negatives.
 */
package com.belvovio.parser.internal.drawing.model;

public class Span extends Shape2 {
	private int width;
	private int height;
	private int depth;

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	public final int getDepth() {
		return depth;
	}

	public final void setDepth(int value) {
		depth = value;
	}
}
