/*
 * Static geometry helpers for integer (Point2, Rectangle2) and float (PointF2, RectangleF2)
 * shapes: distances, degree/radian conversion, midpoints, centres, centroids, bounding boxes,
 * rectangle unions and points on ellipses and arcs. No state is kept, and several methods build on
 * others: pointOnEllipse uses toRadians, and pointOnArc combines distance, midpoint, toRadians and
 * computeAngle. The array-taking methods throw ArgumentNullException for a null array and return
 * an empty value for an empty one.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.core.common.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.drawing.internal.math.MathHelper;
import com.belvovio.parser.internal.core.common.drawing.internal.types.TypeUtils;

public class GeometryHelper
{
    // Rounds the value up to the next multiple of four.
    public static long padToMultipleOfFour(final long l) {
        long result = l;
        // The padding is 4 minus the remainder, so 10 gives 10 % 4 = 2, a padding of 2 and a
        // result of 12.
        final long padding = 4L - TypeUtils.convertToLong(TypeUtils.convertToLong(l, 10) % 4L, 10);
        // A padding of exactly 4 means the remainder was zero, so a value such as 8 is returned
        // unchanged.
        if (TypeUtils.convertToLong(padding, 10) != 4L) {
            result = TypeUtils.convertToLong(TypeUtils.convertToLong(result, 10) + TypeUtils.convertToLong(padding, 10), 10);
        }
        return result;
    }
    
    public static double distance(final PointF2 point1, final PointF2 point2) {
        // Euclidean distance from the squared coordinate differences, e.g. (0,0) and (3,4) give 5.
        return MathHelper.sqrt(MathHelper.pow(point1.getX() - point2.getX(), 2.0) + MathHelper.pow(point1.getY() - point2.getY(), 2.0));
    }
    
    public static double toRadians(final double degrees) {
        // The factor is pi/180, so 180 degrees become pi.
        return 0.017453292519943295 * degrees;
    }
    
    public static double toDegrees(final double radians) {
        // The factor is 180/pi, the inverse of toRadians.
        return 57.29577951308232 * radians;
    }
    
    public static RectangleF2 createRectangle(final PointF2 point1, final PointF2 point2) {
        // Taking the min and max per axis lets the two corners come in any order, e.g. (5,1) and
        // (2,4) both give left 2, top 1, right 5, bottom 4.
        return RectangleF2.fromLTRB(MathHelper.min(point1.getX(), point2.getX()), MathHelper.min(point1.getY(), point2.getY()), MathHelper.max(point1.getX(), point2.getX()), MathHelper.max(point1.getY(), point2.getY()));
    }
    
    public static Rectangle2 createIntRectangle(final Point2 point1, final Point2 point2) {
        return Rectangle2.fromLTRB(MathHelper.min(point1.getX(), point2.getX()), MathHelper.min(point1.getY(), point2.getY()), MathHelper.max(point1.getX(), point2.getX()), MathHelper.max(point1.getY(), point2.getY()));
    }
    
    public static Point2 midpoint(final Point2 point1, final Point2 point2) {
        // Integer division truncates, so x values of 1 and 4 give a midpoint x of 2.
        return new Point2((point1.getX() + point2.getX()) / 2, (point1.getY() + point2.getY()) / 2);
    }
    
    public static PointF2 midpoint(final PointF2 point1, final PointF2 point2) {
        return new PointF2((point1.getX() + point2.getX()) / 2.0f, (point1.getY() + point2.getY()) / 2.0f);
    }
    
    public static Point2 getCenter(final Rectangle2 rectangle) {
        // Truncates like the integer midpoint, e.g. left 0 and right 5 give a centre x of 2.
        return new Point2((rectangle.getLeft() + rectangle.getRight()) / 2, (rectangle.getTop() + rectangle.getBottom()) / 2);
    }
    
    public static PointF2 getCenter(final RectangleF2 rectangle) {
        return new PointF2((rectangle.getLeft() + rectangle.getRight()) / 2.0f, (rectangle.getTop() + rectangle.getBottom()) / 2.0f);
    }
    
    public static PointF2 centroid(final PointF2[] array) {
        if (array == null) {
            throw new ArgumentNullException("points");
        }
        // The mean of all coordinates. The length check avoids dividing by zero, and an empty
        // array yields the empty point.
        if (array.length > 0) {
            float sumX = 0.0f;
            float sumY = 0.0f;
            for (int length = array.length, i = 0; i < length; ++i) {
                final PointF2 point = array[i];
                sumX += point.getX();
                sumY += point.getY();
            }
            return new PointF2(sumX / array.length, sumY / array.length);
        }
        return PointF2.getEmpty();
    }
    
    public static Rectangle2 getBoundingRectangle(final Point2[] array) {
        if (array == null) {
            throw new ArgumentNullException("points");
        }
        if (array.length == 0) {
            return Rectangle2.getEmpty();
        }
        // The seeds are the extreme int values, so the first point replaces all four bounds.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int length = array.length, i = 0; i < length; ++i) {
            final Point2 point = array[i];
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
        }
        return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
    }
    
    public static RectangleF2 getBoundingRectangle(final PointF2[] array) {
        if (array == null) {
            throw new ArgumentNullException("points");
        }
        if (array.length == 0) {
            return RectangleF2.getEmpty();
        }
        float minX = Float.MAX_VALUE;
        // This is the negative of Float.MAX_VALUE, the lowest finite float, so any real coordinate
        // exceeds it; Float.MIN_VALUE is the smallest positive float and would not work as a seed.
        float maxX = -3.4028235E38f;
        float minY = Float.MAX_VALUE;
        float maxY = -3.4028235E38f;
        for (int length = array.length, i = 0; i < length; ++i) {
            final PointF2 point = array[i];
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
        }
        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }
    
    public static RectangleF2 union(final RectangleF2[] array) {
        if (array == null) {
            throw new ArgumentNullException("rectangles");
        }
        // Empty input rectangles are skipped; the first non-empty one is copied in, and each later
        // one is merged with RectangleF2.union. If every rectangle is empty, or the array is, the
        // empty rectangle is returned.
        final RectangleF2 result = RectangleF2.getEmpty().copy();
        for (int length = array.length, i = 0; i < length; ++i) {
            final RectangleF2 rectangle = array[i];
            if (!rectangle.isEmpty()) {
                if (result.isEmpty()) {
                    rectangle.copyTo(result);
                }
                else {
                    RectangleF2.union(rectangle.copy(), result.copy()).copyTo(result);
                }
            }
        }
        return result;
    }
    
    public static PointF2 pointOnEllipse(final RectangleF2 bounds, final double angle) {
        // The angle is in degrees and is measured from the ellipse centre, left + width/2 and top
        // + height/2. For bounds at (0,0) sized 10 by 4, angle 0 gives (10,2).
        final double radiusX = bounds.getWidth() / 2.0;
        final double radiusY = bounds.getHeight() / 2.0;
        final double radians = toRadians(angle);
        return new PointF2((float)(MathHelper.cos(radians) * radiusX) + bounds.getLeft() + bounds.getWidth() / 2.0f, (float)(MathHelper.sin(radians) * radiusY) + bounds.getTop() + bounds.getHeight() / 2.0f);
    }
    
    public static double angleBetween(final PointF2 origin, final PointF2 point1, final PointF2 point2) {
        double angle = 0.0;
        // The result stays 0 when point1 lies directly right of origin at the same y, or when
        // either distance is zero. point2 only takes part in that distance check.
        if (!(origin.getX() < point1.getX()) || origin.getY() != point1.getY()) {
            final double distance = distance(origin.copy(), point1.copy());
            final double distance2 = distance(origin.copy(), point2.copy());
            if (distance > 0.0 && distance2 > 0.0) {
                // asin of the y offset over the distance lies in -pi/2..pi/2 radians. Mirroring to
                // pi minus that angle when point1 is left of origin gives the full circle, e.g.
                // point1 at (-1,0) from the origin gives pi.
                angle = MathHelper.asin((point1.getY() - origin.getY()) / distance);
                if (point1.getX() < origin.getX()) {
                    angle = 3.141592653589793 - angle;
                }
            }
        }
        return angle;
    }
    
    public static PointF2 pointOnArc(final PointF2 origin, final PointF2 point1, final PointF2 point2, final double angle) {
        final double distance1 = distance(origin, point1);
        final double distance2 = distance(origin, point2);
        // The two radii are half the distances from origin to point1 and to point2. The ellipse
        // centre is the midpoint of point1 and point2.
        final double radiusX = distance1 / 2.0;
        final double radiusY = distance2 / 2.0;
        final double baseAngle = computeAngle(origin, point1, distance1, distance2);
        // The degree offset is added to the radian angle of point1 as seen from origin, so angle 0
        // starts at that direction.
        final double totalAngle = toRadians(angle) + baseAngle;
        final PointF2 center = midpoint(point2, point1);
        return new PointF2((float)(MathHelper.cos(totalAngle) * radiusX + center.getX()), (float)(MathHelper.sin(totalAngle) * radiusY + center.getY()));
    }
    
    private static double computeAngle(final PointF2 origin, final PointF2 point, final double distance1, final double distance2) {
        double result = 0.0;
        // The same angle rule as angleBetween, but it reuses the distances the caller has already
        // computed. The result is 0 when point1 is due right of origin or when either distance is
        // zero.
        if ((!(origin.getX() < point.getX()) || origin.getY() != point.getY()) && distance1 > 0.0 && distance2 > 0.0) {
            double angle = MathHelper.asin((point.getY() - origin.getY()) / distance1);
            if (point.getX() < origin.getX()) {
                angle = 3.141592653589793 - angle;
            }
            result = angle;
        }
        return result;
    }
}
