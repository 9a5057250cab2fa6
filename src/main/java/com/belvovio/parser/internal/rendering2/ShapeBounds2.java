/*
 * Keeps four packed points named left, top, right and bottom, plus a center fixed at construction,
 * and scales those points toward that center. scale rewrites each point through adjust but leaves
 * the center as it is, while midpointQuad and the getters read the current points.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.RectF;

// Each value packs a point: the x coordinate as float bits in the low word, the y coordinate via FixedPoint.
final class ShapeBounds2 {
	private long left = 0L;
	private long top = 0L;
	private long right = 0L;
	private long bottom = 0L;
	private long center = 0L;

	public ShapeBounds2(long left, long top, long right, long bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// The center is the mean of the left and right points only; for example, left at (0, 0)
		// and right at (10, 4) give (5, 2). Scaling both toward it keeps their mean, so it stays
		// their midpoint.
		this.center = FixedPoint.pack((Float.intBitsToFloat((int)this.left) + Float.intBitsToFloat((int)this.right)) / 2.0F, (FixedPoint.getY(this.left) + FixedPoint.getY(this.right)) / 2.0F);
	}

	public final void scale(float factor) {
		this.left = this.adjust(this.left, factor);
		this.top = this.adjust(this.top, factor);
		this.right = this.adjust(this.right, factor);
		this.bottom = this.adjust(this.bottom, factor);
	}

	public final RectF midpointQuad() {
		return RectF.create((Float.intBitsToFloat((int)this.left) + Float.intBitsToFloat((int)this.top)) / 2.0F, (FixedPoint.getY(this.left) + FixedPoint.getY(this.bottom)) / 2.0F, (Float.intBitsToFloat((int)this.bottom) + Float.intBitsToFloat((int)this.right)) / 2.0F, (FixedPoint.getY(this.top) + FixedPoint.getY(this.right)) / 2.0F);
	}

	// Moves the point towards the center by the given factor.
	private long adjust(long point, float factor) {
		// Each coordinate becomes p - (p - c) * factor: x 10, center x 5 and factor 0.2 give 9.
		// Factor 0 keeps the point, 1 puts it on the center, and a negative factor moves it away.
		return FixedPoint.pack(Float.intBitsToFloat((int)point) - (Float.intBitsToFloat((int)point) - Float.intBitsToFloat((int)this.center)) * factor, FixedPoint.getY(point) - (FixedPoint.getY(point) - FixedPoint.getY(this.center)) * factor);
	}

	public final long getLeft() {
		return this.left;
	}

	public final long getTop() {
		return this.top;
	}

	public final long getRight() {
		return this.right;
	}

	public final long getBottom() {
		return this.bottom;
	}

	public final long getCenter() {
		return this.center;
	}

	public final long[] toArray() {
		// Same order as the constructor; the center is not included.
		return new long[]{this.left, this.top, this.right, this.bottom};
	}
}
