/*
 * Converts point values and arrays to PointF2, and single Point2 values to IntPoint, copying X and
 * Y field by field. The two dispatch methods take an ArrayUtils wrapper and test whether it holds
 * a Point2[] or a PointF[]. They pass the typed array to toPointFArrayRange or toPointDArrayRange,
 * which check the range, can turn relative steps into absolute positions, and can append a closing
 * point. The other methods convert whole arrays with no range or relative handling. Only
 * toPointFArray and toPointFArrayWithStart return null for a null input array.
 */
package com.belvovio.parser.internal.geometry;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.ext.compat.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.ext.compat.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.ext.compat.common.internal.shapes.PointF2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.ext.compat.common.internal.system.StringHelper;
import com.belvovio.parser.internal.ext.compat.common.internal.util.TypeUtils;

public class PointConverter {
    public static IntPoint toPointF(Point2 point) {
        return new IntPoint(point.getX(), point.getY());
    }

    public static PointF2 toPointD(PointF point) {
        return new PointF2(point.getX(), point.getY());
    }

    public static PointF2[] toPointFArray(Point2[] points) {
        if (points == null) {
            return null;
        }

        // The array is created through ArrayUtils for the PointF2 type and cast back. Every slot
        // is then overwritten, so its length equals the input length.
        PointF2[] result = (PointF2[])(PointF2[])(Object)(ArrayUtils.getArray(ArrayUtils.newArray(TypeUtils.getType(PointF2.class), points.length)));
        for (int i = 0; i < points.length; i++) {
            result[i] = new PointF2(points[i].getX(), points[i].getY());
        }

        return result;
    }

    public static PointF2[] toPointFArrayWithStart(Point2[] points, PointF2 start) {
        if (points == null) {
            return null;
        }

        // One extra slot holds start at index 0 and each input point moves up by one, so 3 points
        // give a 4-element array. start must be non-null because copyTo is called on it.
        PointF2[] result = (PointF2[])(PointF2[])(Object)(ArrayUtils.getArray(ArrayUtils.newArray(TypeUtils.getType(PointF2.class), points.length + 1)));

        start.copyTo(result[0]);
        for (int i = 0; i < points.length; i++) {
            result[i + 1] = new PointF2(points[i].getX(), points[i].getY());
        }

        return result;
    }

    public static PointF2[][] toPointFJaggedArray(Point2[][] points) {
        // The outer array must be non-null since its length is read. A null inner row becomes a
        // null row in the result because toPointFArray returns null for it.
        PointF2[][] result = new PointF2[points.length][];
        for (int i = 0; i < points.length; i++) {
            result[i] = toPointFArray(points[i]);
        }

        return result;
    }

    public static PointF2[] toPointArray(ArrayUtils pointsArray, boolean isRelative, boolean isClosed) {
        // Point2[] is tried before PointF[], and only a non-null cast result selects a branch.
        // When neither cast gives an array, ArgumentException2 names both supported element types.
        Point2[] points = TypeUtils.<Point2[]>cast(ArrayUtils.getArray(pointsArray), Point2[].class);
        if (points != null) {
            // The whole array is converted from offset 0, so an empty wrapped array fails the
            // range method's offset check rather than giving an empty result.
            return toPointFArrayRange(points, 0, pointsArray.getLength(), isRelative, isClosed);
        } else {
            PointF[] pointsD = TypeUtils.<PointF[]>cast(ArrayUtils.getArray(pointsArray), PointF[].class);
            if (pointsD != null) {
                return toPointDArrayRange(pointsD, 0, pointsArray.getLength(), isRelative, isClosed);
            } else {
                throw new ArgumentException2(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{TypeUtils.getType(Point2.class).getName(), TypeUtils.getType(PointF.class).getName()}), "pointsArray");
            }
        }
    }

    public static PointF2[] toPointArrayRange(ArrayUtils pointsArray, int offset, int count, boolean isRelative, boolean isClosed) {
        Point2[] points = TypeUtils.<Point2[]>cast(ArrayUtils.getArray(pointsArray), Point2[].class);
        if (points != null) {
            // For Point2 arrays this branch applies offset and count in the same way as for PointF
            // arrays.
            return toPointFArrayRange(points, offset, count, isRelative, isClosed);
        } else {
            PointF[] pointsD = TypeUtils.<PointF[]>cast(ArrayUtils.getArray(pointsArray), PointF[].class);
            if (pointsD != null) {
                return toPointDArrayRange(pointsD, offset, count, isRelative, isClosed);
            } else {
                throw new ArgumentException2(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{TypeUtils.getType(Point2.class).getName(), TypeUtils.getType(PointF.class).getName()}), "pointsArray");
            }
        }
    }

    public static PointF2[] toPointFArrayRange(Point2[] points, int offset, int count, boolean isRelative, boolean isClosed) {
        // Offset must lie in 0 to length - 1, so an empty points array is always rejected, even
        // with count 0.
        if (offset < 0 || offset > (points.length - 1)) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        // The end check lets offset + count equal the length. For 5 points, offset 2 with count 3
        // is accepted and offset 2 with count 4 is not.
        if (offset + count > points.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // A closed shape gets one extra slot for a copy of the first point, so count 3 with
        // isClosed gives 4 elements.
        PointF2[] result = (PointF2[])(PointF2[])(Object)(ArrayUtils.getArray(ArrayUtils.newArray(TypeUtils.getType(PointF2.class), (count + (isClosed ? 1 : 0)))));

        // In relative mode each input is a step from the previous point: steps (1,1), (2,0), (3,5)
        // become (1,1), (3,1), (6,6).
        if (isRelative) {
            float baseX = 0;
            float baseY = 0;
            for (int i = 0; i < count; i++) {
                result[i] = new PointF2(points[i + offset].getX() + baseX, points[i + offset].getY() + baseY);
                // The base sums the points so far, so each point is shifted by the previous
                // absolute point in the range.
                baseX += points[i + offset].getX();
                baseY += points[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                result[i] = new PointF2(points[i + offset].getX(), points[i + offset].getY());
            }
        }

        if (isClosed) {
            // The extra last slot takes the values of the first result point, so the sequence ends
            // where it starts. It runs after the relative pass, so it repeats the absolute start.
            result[0].copyTo(result[result.length - 1]);
        }

        return result;
    }

    public static PointF2[] toPointDArrayRange(PointF[] points, int offset, int count, boolean isRelative, boolean isClosed) {
        // Applies the same checks, sizing, relative accumulation and closing as toPointFArrayRange
        // to PointF input.
        if (offset < 0 || offset > (points.length - 1)) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (offset + count > points.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        PointF2[] result = (PointF2[])(PointF2[])(Object)(ArrayUtils.getArray(ArrayUtils.newArray(TypeUtils.getType(PointF2.class), (count + (isClosed ? 1 : 0)))));

        if (isRelative) {
            float baseX = 0;
            float baseY = 0;
            for (int i = 0; i < count; i++) {
                result[i] = new PointF2(points[i + offset].getX() + baseX, points[i + offset].getY() + baseY);
                baseX += points[i + offset].getX();
                baseY += points[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                result[i] = new PointF2(points[i + offset].getX(), points[i + offset].getY());
            }
        }

        if (isClosed) {
            result[0].copyTo(result[result.length - 1]);
        }

        return result;
    }
}
