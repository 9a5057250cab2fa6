package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Color record for EMF outputter.
 */
public class ColorRecord extends BaseRecord {

	/**
	 * Red color component.
	 */
	public byte red;
	/**
	 * Green color component.
	 */
	public byte green;
	/**
	 * Blue color component.
	 */
	public byte blue;
	/**
	 * Reserved field.
	 */
	public byte reserved = 0;

	public ColorRecord() {
	}

	ColorRecord(byte red, byte green, byte blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * The reserved byte stays 0, so only the three color channels come from the color value.
	 */
	public ColorRecord(DrawingColor color) {
		this.red = color.getRed();
		this.green = color.getGreen();
		this.blue = color.getBlue();
	}

	@Override
	public int size() {
		return 4;
	}
}
