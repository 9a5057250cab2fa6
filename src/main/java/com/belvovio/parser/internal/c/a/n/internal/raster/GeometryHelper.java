/*
 * Stateless 2D geometry helpers for float points and rectangles and their integer counterparts.
 * They cover distances, angle conversion, midpoints and centers, centroids, bounding boxes,
 * unions, and points on ellipses and arcs. pointAtAngle relies on the private angleOf, and the
 * bounding helpers order coordinates before building rectangles through fromLTRB.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.export.html.core.internal.common.ElementCaster;

public class GeometryHelper {
	// Rounds the value up to the next multiple of 4.
	public static long normalizeCheckDigit(long str) {
		long res = str;
		// check is 4 minus the remainder, so 10 gives 2 and becomes 12, while 8 gives 4, which the
		// test below treats as already aligned.
		long check = 4 - (ElementCaster.castToLong(ElementCaster.castToLong(str, 10) % 4, 10));
		if (ElementCaster.castToLong((Long)check, 10) != 4) {
			res = ElementCaster.castToLong(ElementCaster.castToLong(res, 10) + ElementCaster.castToLong((Long)check, 10), 10);
		}
		return res;
	}
	public static double distance(PointF point1, PointF point2) {
		return FloatMath
				.sqrt(FloatMath.pow(point1.getX() - point2.getX(), 2.0) + FloatMath.pow(point1.getY() - point2.getY(), 2.0));
	}
	public static double toRadians(double angleInDegrees) {
		return 0.017453292519943295 * angleInDegrees;
	}
	public static double toDegrees(double angleInRadians) {
		return 57.29577951308232 * angleInRadians;
	}
	public static RectangleF boundingRect(PointF topLeft, PointF bottomRight) {
		// Taking the min and max on each axis accepts any two opposite corners, in either order.
		return RectangleF.fromLTRB(FloatMath.min(topLeft.getX(), bottomRight.getX()),
				FloatMath.min(topLeft.getY(), bottomRight.getY()),
				FloatMath.max(topLeft.getX(), bottomRight.getX()),
				FloatMath.max(topLeft.getY(), bottomRight.getY()));
	}
	public static Rectangle2 boundingRectInt(Callback p1, Callback p2) {
		return Rectangle2.fromLTRB(FloatMath.min(p1.getX(), p2.getX()), FloatMath.min(p1.getY(), p2.getY()),
				FloatMath.max(p1.getX(), p2.getX()), FloatMath.max(p1.getY(), p2.getY()));
	}
	public static Callback midpointInt(Callback p1, Callback p2) {
		// Integer division truncates, so (1,1) and (2,4) give (1,2).
		return new Callback((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
	}
	public static PointF midpoint(PointF p1, PointF p2) {
		return new PointF((p1.getX() + p2.getX()) / 2.0f, (p1.getY() + p2.getY()) / 2.0f);
	}
	public static Callback centerInt(Rectangle2 rect) {
		return new Callback((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
	}
	public static PointF center(RectangleF rect) {
		return new PointF((rect.getLeft() + rect.getRight()) / 2.0f, (rect.getTop() + rect.getBottom()) / 2.0f);
	}
	public static PointF centroid(PointF[] points) {
		if (points == null) {
			throw new ArgumentNullException("points");
		}
		// An empty array returns PointF.empty() instead of dividing by zero.
		if (points.length > 0) {
			float centroidX = 0.0f;
			float centroidY = 0.0f;
			for (PointF pt : points) {
				centroidX += pt.getX();
				centroidY += pt.getY();
			}
			return new PointF(centroidX / (float)points.length, centroidY / (float)points.length);
		}
		return PointF.empty();
	}
	public static Rectangle2 boundingRectIntOf(Callback[] pts) {
		if (pts == null) {
			throw new ArgumentNullException("points");
		}
		if (pts.length == 0) {
			return Rectangle2.empty();
		}
		int min;
		int max;
		int minY;
		int maxY;
		// The sentinels are replaced by the first point, so a single point gives left equal to
		// right and top equal to bottom.
		min = (minY = Integer.MAX_VALUE);
		max = (maxY = Integer.MIN_VALUE);
		for (Callback pt : pts) {
			if (pt.getX() < min) {
				min = pt.getX();
			}
			if (pt.getX() > max) {
				max = pt.getX();
			}
			if (pt.getY() > maxY) {
				maxY = pt.getY();
			}
			if (pt.getY() < minY) {
				minY = pt.getY();
			}
		}
		return Rectangle2.fromLTRB(min, minY, max, maxY);
	}
	public static RectangleF boundingRectOf(PointF[] pts) {
		if (pts == null) {
			throw new ArgumentNullException("points");
		}
		if (pts.length == 0) {
			return RectangleF.empty();
		}
		float min;
		float max;
		float minY;
		float maxY;
		min = (minY = Float.MAX_VALUE);
		// The starting maximum is the negative of Float.MAX_VALUE, because Float.MIN_VALUE is
		// positive and would not track coordinates that are all negative.
		max = (maxY = -3.4028235E+38f);
		for (PointF pt : pts) {
			if (pt.getX() < min) {
				min = pt.getX();
			}
			if (pt.getX() > max) {
				max = pt.getX();
			}
			if (pt.getY() > maxY) {
				maxY = pt.getY();
			}
			if (pt.getY() < minY) {
				minY = pt.getY();
			}
		}
		return RectangleF.fromLTRB(min, minY, max, maxY);
	}
	public static RectangleF unionAll(RectangleF[] rects) {
		if (rects == null) {
			throw new ArgumentNullException("rectangles");
		}
		// Empty rectangles are skipped, the first non-empty one is copied in and later ones are
		// merged through union, so an array with no non-empty entry returns an empty rectangle.
		RectangleF result = RectangleF.empty().copy();
		for (RectangleF rect : rects) {
			if (!rect.isEmpty()) {
				if (result.isEmpty()) {
					rect.copyTo(result);
				} else {
					RectangleF.union(rect.copy(), result.copy()).copyTo(result);
				}
			}
		}
		return result;
	}
	public static PointF pointOnEllipse(RectangleF boundingBox, double angleInDegrees) {
		double rx = (double)boundingBox.getWidth() / 2.0;
		double ry = (double)boundingBox.getHeight() / 2.0;
		double angleRadians = toRadians(angleInDegrees);
		// The ellipse is centered in the box with half-width and half-height radii, so angle 0
		// gives the middle of the right edge and 90 gives (centerX, top + height).
		return new PointF(ElementCaster.castToFloat(rx * FloatMath.cos(angleRadians), 14)
				+ boundingBox.getLeft() + boundingBox.getWidth() / 2.0f,
				ElementCaster.castToFloat(ry * FloatMath.sin(angleRadians), 14)
						+ boundingBox.getTop() + boundingBox.getHeight() / 2.0f);
	}
	public static double sweepAngle(PointF tangentPoint, PointF start, PointF end) {
		double angle = 0.0;
		// The angle stays 0 when start lies straight left of tangentPoint on the same row, or when
		// either distance is zero.
		if (!(tangentPoint.getX() < start.getX()) || !(tangentPoint.getY() == start.getY())) {
			double rx = distance(tangentPoint.copy(), start.copy());
			double ry = distance(tangentPoint.copy(), end.copy());
			if (rx > 0.0 && ry > 0.0) {
				// asin returns a value in -pi/2..pi/2, so a start left of tangentPoint is mirrored
				// into the other half turn: an asin of about 0.52 becomes about 2.62.
				angle = FloatMath.asin((start.getY() - tangentPoint.getY()) / rx);
				if (start.getX() < tangentPoint.getX()) {
					angle = 3.141592653589793 - angle;
				}
			}
		}
		return angle;
	}
	public static PointF pointAtAngle(PointF tangentPoint, PointF start, PointF end, double angleInDegrees) {
		double rx = distance(tangentPoint.copy(), start.copy());
		double ry = distance(tangentPoint.copy(), end.copy());
		// The arc is centered at the midpoint of start and end, with radii half the distances from
		// tangentPoint to start and to end, and angleInDegrees is added to the starting angle from
		// angleOf.
		double halfRx = rx / 2.0;
		double halfRy = ry / 2.0;
		double a0 = angleOf(tangentPoint.copy(), start.copy(), rx, ry);
		double angleRadians = a0 + toRadians(angleInDegrees);
		PointF center = midpoint(end.copy(), start.copy()).copy();
		return new PointF(ElementCaster.castToFloat((double)center.getX() + halfRx * FloatMath.cos(angleRadians), 14),
				ElementCaster.castToFloat((double)center.getY() + halfRy * FloatMath.sin(angleRadians), 14));
	}
	/**
	 * Follows the same rule as sweepAngle but uses distances supplied by the caller. It returns 0
	 * for a start straight left on the same row or for a non-positive distance, otherwise asin of
	 * the vertical offset over dx, mirrored when start is left of tangentPoint.
	 */
	private static double angleOf(PointF tangentPoint, PointF start, double dx, double dy) {
		double angle = 0.0;
		if ((tangentPoint.getX() < start.getX()
				&& tangentPoint.getY() == start.getY()) || !(dx > 0.0) || !(dy > 0.0)) {
			return 0.0;
		}
		angle = FloatMath.asin((start.getY() - tangentPoint.getY()) / dx);
		if (start.getX() < tangentPoint.getX()) {
			angle = 3.141592653589793 - angle;
		}
		return angle;
	}
}
