/*
 * Four mutable offsets (left, top, right, bottom) applied to anchor points. copyTo, reset and flip
 * edit them in place, and toShape places them at both ends of a span to build a marker.
 */
package com.belvovio.parser.internal.margins;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.graphics.engine.internal.shapes.DrawingMarkers;
import com.belvovio.parser.internal.core.graphics.engine.internal.shapes.DrawingMarkers.DrawingMarker;

public class MarginRect {

	public float left, top, right, bottom;

	public void copyTo(MarginRect target) {
		target.left = this.left;
		target.top = this.top;
		target.right = this.right;
		target.bottom = this.bottom;
	}

	public void reset() {
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
	}

	/**
	 * Values are swapped, not negated: left -2 and right 3 become left 3 and right -2.
	 */
	public void flip() {
		float temp = this.left;
		this.left = this.right;
		this.right = temp;
		temp = this.top;
		this.top = this.bottom;
		this.bottom = temp;
	}

	public DrawingMarker toShape(float x, float y, float width, float height) {
		final float a1_x = x + this.left;
		final float a1_y = y + this.top;
		final float a2_x = x + this.right;
		final float a2_y = y + this.bottom;
		final float b1_x = x + width + this.left;
		final float b1_y = y + height + this.top;
		final float b2_x = x + width + this.right;
		final float b2_y = y + height + this.bottom;
		// Offsets left -1, top -2, right 1 and bottom 2 at (0,0), with width 10 and height 0, give
		// wingTip (0,0), wingEnd (10,0) and tailStart (-1,-2).
		final PointF2 wingTip = new PointF2((a1_x + a2_x) / 2.0f, (a1_y + a2_y) / 2.0f);
		final PointF2 wingEnd = new PointF2((b1_x + b2_x) / 2.0f, (b1_y + b2_y) / 2.0f);
		final PointF2 tailStart = new PointF2(a1_x, a1_y);
		return DrawingMarkers.create(wingTip, wingEnd, tailStart);
	}
}
