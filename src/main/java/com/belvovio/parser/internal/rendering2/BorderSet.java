/*
 * Holds border byte arrays for one numbered set, filed by a type code, plus two float ratios taken
 * from integer numerators over a shared size. Types 0 and 3 each use three indexed slots; types 1
 * and 2 hold one array and ignore the index.
 */
package com.belvovio.parser.internal.rendering2;

final class BorderSet {
	private int id;
	private int size;
	private int numeratorX;
	private int numeratorY;
	private byte[][] columnBorders;
	private byte[] outerBorder;
	private byte[][] rowBorders;
	private byte[] fillBorder;

	BorderSet(int id, int size, int numeratorX, int numeratorY) {
		this.id = id;
		this.size = size;
		this.numeratorX = numeratorX;
		this.numeratorY = numeratorY;
		this.columnBorders = new byte[3][];
		this.rowBorders = new byte[3][];
	}

	final int getId() {
		return this.id;
	}

	/**
	 * The cast makes this float division: a numerator of 3 over a size of 4 gives 0.75, not 0. A
	 * size of 0 gives infinity or NaN rather than an exception.
	 */
	final float getRatioX() {
		return (float) this.numeratorX / this.size;
	}

	final float getRatioY() {
		return (float) this.numeratorY / this.size;
	}

	final void setBorder(int borderType, int index, byte[] border) {
		switch (borderType) {
		case 0: {
			this.rowBorders[index] = border;
			return;
		}
		case 1: {
			this.fillBorder = border;
			return;
		}
		case 2: {
			this.outerBorder = border;
			return;
		}
		case 3: {
			this.columnBorders[index] = border;
			return;
		}
		default: {
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: borderType");
		}
		}
	}

	/**
	 * Slots that were never set return null. An unknown type returns an empty array, whereas
	 * setBorder throws for it.
	 */
	final byte[] getBorder(int borderType, int index) {
		switch (borderType) {
		case 0: {
			return this.rowBorders[index];
		}
		case 1: {
			return this.fillBorder;
		}
		case 2: {
			return this.outerBorder;
		}
		case 3: {
			return this.columnBorders[index];
		}
		default: {
			return new byte[0];
		}
		}
	}
}
