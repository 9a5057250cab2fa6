/*
 * AbstractRecord subtype that adds only an int row index.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Indent extends AbstractRecord {
	private int rowIndex;

	public final int getRowIndex() {
		return rowIndex;
	}

	public final void setRowIndex(int value) {
		rowIndex = value;
	}
}
