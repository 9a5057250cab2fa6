/*
 * Holds one direction's response values for a single window size, stored row by row in a grid that
 * is width cells wide, so the cell at (x, y) is values[x + y * width].
 */
package com.belvovio.parser.internal.barcode.svmregions;

/**
 * Kept per window size so combineResponseMaps can rescale each map to the reference grid by its
 * own window size.
 */
class ResponseMap {
	private int windowSize;
	private int width;
	private double[] values;

	public int getWindowSize() {
		return windowSize;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public double[] getValues() {
		return values;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public ResponseMap(int windowSize, int width, double[] values) {
		this.windowSize = windowSize;
		this.width = width;
		this.values = values;
	}
}
