/*
 * Abstract base for block codecs that keeps seven integer settings behind plain get/set pairs and
 * leaves five integer operations for subclasses to implement. Subclasses can size bit fields with
 * the static ceilLog2 helper.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

public abstract class AbstractBlockCodec {
	public static final int DEFAULT_CAPACITY = 64;
	private int rowStride;
	private int columnStride;
	private int blockWidth;
	private int blockHeight;
	private int bitDepth;
	private int componentCount;
	private int lineLength;

	public final int getRowStride() {
		return rowStride;
	}

	public final void setRowStride(int value) {
		rowStride = value;
	}

	public final int getColumnStride() {
		return columnStride;
	}

	public final void setColumnStride(int value) {
		columnStride = value;
	}

	public final int getBlockWidth() {
		return blockWidth;
	}

	public final void setBlockWidth(int value) {
		blockWidth = value;
	}

	public final int getBlockHeight() {
		return blockHeight;
	}

	public final void setBlockHeight(int value) {
		blockHeight = value;
	}

	public final int getBitDepth() {
		return bitDepth;
	}

	public final void setBitDepth(int value) {
		bitDepth = value;
	}

	public final int getComponentCount() {
		return componentCount;
	}

	public final void setComponentCount(int value) {
		componentCount = value;
	}

	public final int getLineLength() {
		return lineLength;
	}

	public final void setLineLength(int value) {
		lineLength = value;
	}

	public abstract int symbolAt(int offset);

	public abstract boolean matches(int component, int x);

	public abstract int lengthOf(int num);

	public abstract int combine(int x, int y);

	public abstract int reverseBits(int n);

	/**
	 * Returns the smallest i with 2^i >= value by doubling from 1. For example, value 5 tests 1, 2
	 * and 4, then stops at 8 and gives 3. Any value of 1 or less gives 0.
	 */
	protected static int ceilLog2(int value) {
		int i = 0;
		while (value > (1 << i)) {
			i++;
		}
		return i;
	}
}
