/*
 * Holds a glyph's column and row, a float scale that stays 0 until set, and a RenderOptions font
 * reference.
 */
package com.belvovio.parser.internal.drawing.model;

public class Glyph extends Node2 {
	private int column;
	private int row;
	private float scale;
	private RenderOptions font;

	public final int getColumn() {
		return column;
	}

	public final void setColumn(int value) {
		column = value;
	}

	public final int getRow() {
		return row;
	}

	public final void setRow(int value) {
		row = value;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float value) {
		scale = value;
	}

	public final RenderOptions getFont() {
		return font;
	}

	public final void setFont(RenderOptions value) {
		font = value;
	}
}
