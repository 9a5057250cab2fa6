/*
 * Brush record holding a style code and a ColorRecord; the transparent constructor changes style
 * from 0 to 1, and size is 8 fixed bytes plus the color's 4, giving 12.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public class BrushRecord extends BaseRecord {

	/**
	 * Brush style.
	 */
	public long style = 0;
	/**
	 * Brush color.
	 */
	public ColorRecord color = new ColorRecord();
	/**
	 * Reserved field.
	 */
	public long reserved = 6;

	public BrushRecord() {
	}

	public BrushRecord(DrawingColor color, boolean isTransparent) {
		this.style = 0;
		if (isTransparent) {
			this.style = 1;
		}
		this.color = new ColorRecord(color.copy());
		this.reserved = 6;
	}

	@Override
	public int size() {
		return 8 + this.color.size();
	}
}
