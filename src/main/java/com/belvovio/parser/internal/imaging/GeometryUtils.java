/*
 * Static geometry helpers for points, rectangles and angles, in both integer and float
 * coordinates. The bounding and union helpers reduce an array of points or rectangles to one
 * extent, and seed their running bounds so that the first item sets them. The angle helpers share
 * one formula: angleAt measures the direction from one point to another with asin, and mirrors it
 * across the vertical when the target lies to the left. bisectorPoint feeds the private overload
 * of that formula, plus an offset in degrees, into an elliptical step from a midpoint.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;

/**
 * The utility class providing some geometry functions.
 */
public class GeometryUtils {

    /**
     * Align value to four bytes
     *
     * @param value The value to align.
     * @return The value aligned to 4 bytes.
     */
    public static long alignToFourBytes(long value) {
        // The value is treated as an unsigned 32-bit number, and rest is the distance to the next
        // multiple of four; for example, 5 gives 5 % 4 = 1 and a rest of 3.
        long rest = (4 - ((value & 0xFFFFFFFFL) % 4) & 0xFFFFFFFFL);
        // A rest of 4 means the value is already aligned, so it is returned unchanged; otherwise 5
        // + 3 gives 8, masked back into the 32-bit range.
        return (rest != 4) ? ((((value & 0xFFFFFFFFL) + (rest & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) : value;
    }

    /**
     * Gets distance from one point to other one
     *
     * @param p1 The p1.
     * @param p2 The p2.
     * @return distance
     */
    public static double distance(PointF2 p1, PointF2 p2) {
        // The squared difference on each axis feeds a plain Euclidean distance; for example, (0,0)
        // to (3,4) gives sqrt(9 + 16) = 5.
        double length1 = MathUtil.pow(p1.getX() - p2.getX(), 2.0);
        double length2 = MathUtil.pow(p1.getY() - p2.getY(), 2.0);
        return MathUtil.sqrt(length1 + length2);
    }

    /**
     * Converts degrees to radians.
     *
     * @param degrees The degrees value.
     * @return Angle in radians.
     */
    public static double toRadians(double degrees) {
        // The factor is pi / 180, so 180 degrees gives pi.
        return 0.017453292519943295 * degrees;
    }

    /**
     * To the degrees.
     *
     * @param radians The radians.
     * @return angle in degrees
     */
    public static double toDegrees(double radians) {
        // The factor is 180 / pi, the inverse of the one in toRadians.
        return 57.29577951308232 * radians;
    }

    public static Extent rectangleBetween(PointF2 a, PointF2 b) {
        // Taking min and max on each axis lets the two corners come in any order; for example,
        // (5,1) and (2,4) give left 2, top 1, right 5 and bottom 4.
        return Extent.fromLTRB(
                MathUtil.min(a.getX(), b.getX()),
                MathUtil.min(a.getY(), b.getY()),
                MathUtil.max(a.getX(), b.getX()),
                MathUtil.max(a.getY(), b.getY()));
    }

    public static Rectangle2 rectangleBetween(IntPoint a, IntPoint b) {
        return Rectangle2.fromLTRB(
                MathUtil.min(a.getX(), b.getX()),
                MathUtil.min(a.getY(), b.getY()),
                MathUtil.max(a.getX(), b.getX()),
                MathUtil.max(a.getY(), b.getY()));
    }

    public static IntPoint midpoint(IntPoint a, IntPoint b) {
        // Integer division truncates, so (1,0) and (2,0) give x = 1.
        return new IntPoint((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    public static PointF2 midpoint(PointF2 a, PointF2 b) {
        return new PointF2((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    public static IntPoint centerOfRect(Rectangle2 rectangle) {
        return new IntPoint(
                (rectangle.getLeft() + rectangle.getRight()) / 2, (rectangle.getTop() + rectangle.getBottom()) / 2);
    }

    public static PointF2 centerOfRect(Extent rectangle) {
        return new PointF2(
                (rectangle.getLeft() + rectangle.getRight()) / 2, (rectangle.getTop() + rectangle.getBottom()) / 2);
    }

    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }

        // The coordinates are summed in float and divided by the count; an empty array returns
        // PointF2.EMPTY instead of dividing by zero.
        if (points.length > 0) {
            float x = 0, y = 0;
            for (PointF2 p1 : points) {
                x += p1.getX();
                y += p1.getY();
            }

            return new PointF2(x / points.length, y / points.length);
        }

        return PointF2.EMPTY;
    }

    public static Rectangle2 boundingRect(IntPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }

        if (points.length == 0) {
            return Rectangle2.EMPTY;
        }
        // Starting each edge at the opposite extreme makes the first point set all four edges.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (IntPoint p : points) {
            if (p.getX() < left) left = p.getX();
            if (p.getX() > right) right = p.getX();
            if (p.getY() > bottom) bottom = p.getY();
            if (p.getY() < top) top = p.getY();
        }
        return Rectangle2.fromLTRB(left, top, right, bottom);
    }

    public static Extent boundingRectF(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }

        if (points.length == 0) {
            return Extent.EMPTY;
        }
        float left = Float.MAX_VALUE;
        // -Float.MAX_VALUE is the lowest finite float; Float.MIN_VALUE is the smallest positive
        // value, so it would be wrong as a starting maximum.
        float right = -Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (PointF2 p : points) {
            if (p.getX() < left) {
                left = p.getX();
            }
            if (p.getX() > right) {
                right = p.getX();
            }
            if (p.getY() > bottom) {
                bottom = p.getY();
            }
            if (p.getY() < top) {
                top = p.getY();
            }
        }
        return Extent.fromLTRB(left, top, right, bottom);
    }

    public static Extent transformAndBound(PointF2[] points, TransformMatrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        }

        // The bound is taken over the same array that was passed to transformPoints, so only
        // changes made to these points affect the result.
        matrix.transformPoints(points);
        return boundingRectF(points);
    }

    public static Extent unionRects(Extent[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException2("rectangles");
        }

        // Working on a copy keeps the shared EMPTY instance from being overwritten by copyTo
        // below; if the array is empty, or every rectangle in it is empty, the result is an empty
        // extent.
        Extent box = Extent.EMPTY.copy();
        for (Extent rect : rectangles) {
            // Empty rectangles are skipped so they never widen the union, and the first non-empty
            // one is copied in as the starting box.
            if (rect.isEmpty()) continue;

            if (box.isEmpty()) {
                rect.copyTo(box);
            } else {
                Extent.union(rect.copy(), box.copy()).copyTo(box);
            }
        }

        return box;
    }

    public static PointF2 pointOnEllipse(Extent bounds, double angleDegree) {
        // The ellipse is inscribed in bounds: its radii are half the width and half the height,
        // and its centre is the middle of bounds. For example, bounds 100 by 50 at the origin give
        // (100, 25) at 0 degrees and (50, 50) at 90 degrees.
        double radiusX = bounds.getWidth() / 2;
        double radiusY = bounds.getHeight() / 2;
        double angle = toRadians(angleDegree);
        float x = (float) ((MathUtil.cos(angle) * radiusX)) + bounds.getLeft() + bounds.getWidth() / 2.0F;
        float y = (float) ((MathUtil.sin(angle) * radiusY)) + bounds.getTop() + bounds.getHeight() / 2.0F;

        return new PointF2(x, y);
    }

    /**
     * Returns the direction from b to a in radians: asin of the vertical offset divided by |BA|,
     * changed to pi minus that value when a lies left of b. For example, b at (0,0) and a at
     * (-3,4) give pi - asin(0.8), about 2.21. c matters only through its distance from b; a zero
     * |BA| or |BC| returns 0, and so does an a lying straight to the right of b.
     */
    public static double angleAt(PointF2 b, PointF2 a, PointF2 c) {
        double result = 0, zero = 0;
        if (b.getX() < a.getX() && b.getY() == a.getY()) {
            result = zero;
        } else {
            double lengthBA = GeometryUtils.distance(b.copy(), a.copy());
            double lengthBC = GeometryUtils.distance(b.copy(), c.copy());
            if (lengthBA > zero && lengthBC > zero) {
                result = MathUtil.asin((a.getY() - b.getY()) / lengthBA);
                if (a.getX() < b.getX()) result = 3.141592653589793 - result;
            }
        }
        return result;
    }

    /**
     * Steps from the midpoint of b and c along the direction from a to b, shifted by
     * angleDeviation degrees, using half of |AB| as the x radius and half of |AC| as the y radius.
     */
    public static PointF2 bisectorPoint(PointF2 a, PointF2 b, PointF2 c, double angleDeviation) {
        double bridgeBA = distance(a.copy(), b.copy());
        double bridgeBC = distance(a.copy(), c.copy());
        double base = bridgeBA / 2;
        double height = bridgeBC / 2;
        double degree = angleAt(a.copy(), b.copy(), bridgeBA, bridgeBC) + GeometryUtils.toRadians(angleDeviation);
        PointF2 bisector = midpoint(c.copy(), b.copy()).copy();
        float x = (float) (base * MathUtil.cos(degree) + bisector.getX());
        float y = (float) (height * MathUtil.sin(degree) + bisector.getY());
        return new PointF2(x, y);
    }

    /**
     * Uses the same formula as the public angleAt, but the caller supplies the lengths; length2
     * only has to be positive.
     */
    private static double angleAt(PointF2 point1, PointF2 point2, double length1, double length2) {
        double result = 0, zero = 0;
        if (point1.getX() < point2.getX() && point1.getY() == point2.getY()) {
            result = zero;
        } else {
            if (length1 > zero && length2 > zero) {
                result = MathUtil.asin((point2.getY() - point1.getY()) / length1);
                if (point2.getX() < point1.getX()) {
                    result = 3.141592653589793 - result;
                }
            }
        }
        return result;
    }
}
