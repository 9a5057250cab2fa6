/*
 * Holds a rectangle's column, row, width and height plus a flag, all mutable through setters that
 * the constructor also uses.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments2;

public class Cell2 {
	private int column;
	public int getColumn() {
		return column;
	}
	public void setColumn(int value) {
		column = value;
	}

	private int row;
	public int getRow() {
		return row;
	}
	public void setRow(int value) {
		row = value;
	}

	private int width;
	public int getWidth() {
		return width;
	}
	public void setWidth(int value) {
		width = value;
	}

	private int height;
	public int getHeight() {
		return height;
	}
	public void setHeight(int value) {
		height = value;
	}

	/**
	 * Width times height in int arithmetic, so a negative dimension yields a negative area and
	 * large sizes can wrap around.
	 */
	public int area() {
		return getWidth() * getHeight();
	}

	private boolean flagged;
	public boolean isFlagged() {
		return flagged;
	}
	public void setFlagged(boolean value) {
		flagged = value;
	}

	public Cell2(int column, int row, int width, int height, boolean flagged) {
		setColumn(column);
		setRow(row);
		setWidth(width);
		setHeight(height);
		setFlagged(flagged);
	}

}
