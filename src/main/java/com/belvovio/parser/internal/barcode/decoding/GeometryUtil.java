/*
 * Pixel-geometry helpers over a byte bitmap: point distances, a bounds-checked pixel test, and
 * tracers that walk from a point along one axis while staying on pixels of the start pixel's
 * state. The tracers test every probe with isMatchingPixel, so anything outside the bitmap counts
 * as a mismatch and ends or diverts the walk.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class GeometryUtil {
	public static double distance(IntPoint first, IntPoint second) {
		int dx = second.getX() - first.getX();
		int dy = second.getY() - first.getY();
		// Euclidean length computed from integer differences. squaredDistance gives the same value
		// without the square root, for comparisons.
		return MathUtil.sqrt(dy * dy + dx * dx);
	}

	public static int squaredDistance(IntPoint first, IntPoint second) {
		int dx = second.getX() - first.getX();
		int dy = second.getY() - first.getY();
		return dy * dy + dx * dx;
	}

	public static boolean isMatchingPixel(IntPoint point, boolean expected,
			ByteBitmap2 bitmap, int threshold) {
		int width = bitmap.width;
		int height = bitmap.height;
		int x = point.getX();
		int y = point.getY();
		// Points outside the bitmap are reported as not matching, whatever expected is.
		if (x >= 0 && y >= 0 && x < width && y < height) {
			point = point.copy();
			return PixelThresholdChecker.check(point, bitmap, threshold) == expected;
		} else {
			return false;
		}
	}

	public static IntPoint traceShifted(IntPoint origin, int shiftX, int step,
			ByteBitmap2 bitmap, int threshold) {
		// Moves the caller's origin point itself by shiftX before tracing, so the caller sees the
		// shifted x afterwards.
		origin.setX(origin.getX() + shiftX);
		return traceVertical(origin, step, bitmap, threshold);
	}

	// Follows pixels of the start pixel's state along the y axis, sidestepping by one column when blocked.
	public static IntPoint traceVertical(IntPoint origin, int step,
			ByteBitmap2 bitmap, int threshold) {
		IntPoint current = new IntPoint(origin.getX(), origin.getY());
		boolean target = PixelThresholdChecker.check(current.copy(), bitmap, threshold);
		IntPoint ahead = new IntPoint(current.getX(), current.getY() + step);
		IntPoint side = new IntPoint();

		while (true) {
			while (true) {
				ahead.setX(current.getX());
				ahead.setY(current.getY() + step);
				side.setX(current.getX());
				side.setY(current.getY() + step);
				// Straight ahead is tried first; when blocked, the left column is tried, then the
				// right column. A sidestep needs both the diagonal pixel and the pixel beside the
				// current one to match, so the path only moves through pixels joined edge to edge.
				// Example with step 1 from (10,5): if (10,6) differs but (9,6) and (9,5) match,
				// the walk moves to (9,6).
				if (isMatchingPixel(ahead.copy(), target, bitmap, threshold)) {
					current.setX(ahead.getX());
					current.setY(ahead.getY());
				} else {
					side.setX(current.getX() - 1);
					if (isMatchingPixel(side.copy(), target, bitmap, threshold)) {
						ahead.setX(current.getX() - 1);
						ahead.setY(current.getY());
						if (isMatchingPixel(ahead.copy(), target, bitmap, threshold)) {
							current.setX(side.getX());
							current.setY(side.getY());
							continue;
						}
					}

					side.setX(current.getX() + 1);
					// When neither side offers a connected diagonal, the last matching point is
					// returned.
					if (!isMatchingPixel(side.copy(), target, bitmap, threshold)) {
						return current;
					}

					ahead.setX(current.getX() + 1);
					ahead.setY(current.getY());
					if (!isMatchingPixel(ahead.copy(), target, bitmap, threshold)) {
						return current;
					}

					current.setX(side.getX());
					current.setY(side.getY());
				}
			}
		}
	}

	// Follows pixels of the start pixel's state along the x axis, sidestepping by one row when blocked.
	public static IntPoint traceHorizontal(IntPoint origin, int step,
			ByteBitmap2 bitmap, int threshold) {
		IntPoint current = new IntPoint(origin.getX(), origin.getY());
		boolean target = PixelThresholdChecker.check(current.copy(), bitmap, threshold);
		IntPoint ahead = new IntPoint(current.getX() + step, current.getY());
		IntPoint side = new IntPoint();

		while (true) {
			while (true) {
				ahead.setX(current.getX() + step);
				ahead.setY(current.getY());
				side.setX(current.getX() + step);
				side.setY(current.getY());
				// Same order as the vertical tracer with the axes swapped: ahead along x first,
				// then the row above (y-1), then the row below.
				if (isMatchingPixel(ahead.copy(), target, bitmap, threshold)) {
					current.setX(ahead.getX());
					current.setY(ahead.getY());
				} else {
					side.setY(current.getY() - 1);
					if (isMatchingPixel(side.copy(), target, bitmap, threshold)) {
						ahead.setX(current.getX());
						ahead.setY(current.getY() - 1);
						if (isMatchingPixel(ahead.copy(), target, bitmap, threshold)) {
							current.setX(side.getX());
							current.setY(side.getY());
							continue;
						}
					}

					side.setY(current.getY() + 1);
					if (!isMatchingPixel(side.copy(), target, bitmap, threshold)) {
						return current;
					}

					ahead.setX(current.getX());
					ahead.setY(current.getY() + 1);
					if (!isMatchingPixel(ahead.copy(), target, bitmap, threshold)) {
						return current;
					}

					current.setX(side.getX());
					current.setY(side.getY());
				}
			}
		}
	}
}
