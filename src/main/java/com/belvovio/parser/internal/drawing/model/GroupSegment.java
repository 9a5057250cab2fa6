/*
 * Segment with a PointF2 array and a separate count. setItems does not update count, so the two
 * must be set together.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.common.api.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2;

public final class GroupSegment extends Segment {
	private int count;
	private PointF2[] items;

	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public final PointF2[] getItems() {
		return items;
	}

	public final void setItems(PointF2[] value) {
		items = value;
	}
}
