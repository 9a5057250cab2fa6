/*
 * Record holding an X/Y offset, a length, a PointF2 buffer, an int widths array with its count, a
 * Segment and an AnchorRecord region. The buffer is one instance owned by the frame: setBuffer
 * copies into it and getBuffer returns it.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.common.api.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2;

public class Frame extends AbstractRecord {
	private int offsetX;
	private int offsetY;
	private int length;
	/**
	 * Created with the frame; setBuffer writes into this instance and never replaces it.
	 */
	private PointF2 buffer = new PointF2();
	private int count;
	private int[] widths;
	private Segment segment;
	private AnchorRecord region;

	public final int getOffsetX() {
		return offsetX;
	}

	public final void setOffsetX(int value) {
		offsetX = value;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void setOffsetY(int value) {
		offsetY = value;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int value) {
		length = value;
	}

	/**
	 * Returns the held instance itself, so changes made through it change the frame's buffer.
	 */
	public final PointF2 getBuffer() {
		return buffer;
	}

	public final void setCount(int value) {
		count = value;
	}

	// Copies the given value into the held buffer instance.
	public final void setBuffer(PointF2 value) {
		value.copyTo(buffer);
	}

	public final int getCount() {
		return count;
	}

	public final int[] getWidths() {
		return widths;
	}

	/**
	 * Keeps the array reference without a copy, and getWidths returns that same array. Count is
	 * set to the array length, but setCount can change it afterwards.
	 */
	public final void setWidths(int[] value) {
		widths = value;
		count = value.length;
	}

	public final Segment getSegment() {
		return segment;
	}

	public final void setSegment(Segment value) {
		segment = value;
	}

	public final AnchorRecord getRegion() {
		return region;
	}

	public final void setRegion(AnchorRecord value) {
		region = value;
	}
}
