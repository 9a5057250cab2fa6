/*
 * Converts integer-based and double-based point types into float points, one at a time, as whole
 * arrays, as jagged arrays or as a checked range. The range entry points look at the runtime
 * element type of an ArrayHelper2. They send Point2 arrays to copyPointFRange, send PointDSource
 * arrays to copyPointDRange, and reject anything else with ArgumentException. Both range copiers
 * can turn relative offsets into absolute positions by running sums, and can append one more point
 * equal to the first so that the result ends where it starts.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PointDSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;

public class PointConverter {
    /**
     * Narrows both coordinates to float. Unlike the array methods below, which produce PointF3,
     * this result is a Point3.
     */
    public static Point3 toPointF(Point2 point) {
        return new Point3((float) point.getX(), (float) point.getY());
    }

    public static PointF3 toPointD(PointDSource point) {
        return new PointF3(point.getX(), point.getY());
    }

    public static PointF3[] toPointFArray(Point2[] points) {
        // A null array gives null rather than an empty array, so toPointFJaggedArray keeps null
        // rows as null.
        if (points == null) {
            return null;
        }

        PointF3[] result = (PointF3[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(PointF3.class), points.length));
        for (int i = 0; i < points.length; i++) {
            result[i] = new PointF3((float) points[i].getX(), (float) points[i].getY());
        }
        return result;
    }

    public static PointF3[] toPointFArrayWithFirst(Point2[] points, PointF3 first) {
        if (points == null) {
            return null;
        }

        // The result has points.length + 1 slots; for example, two input points give a
        // three-element array.
        PointF3[] result = (PointF3[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(PointF3.class), points.length + 1));
        // slot 0 receives a copy of the first point, the rest follow shifted by one
        first.copyTo(result[0]);
        for (int i = 0; i < points.length; i++) {
            result[i + 1] = new PointF3((float) points[i].getX(), (float) points[i].getY());
        }
        return result;
    }

    /**
     * The outer array must not be null, because its length is read directly. Each row is converted
     * on its own by toPointFArray.
     */
    public static PointF3[][] toPointFJaggedArray(Point2[][] points) {
        PointF3[][] result = new PointF3[points.length][];
        for (int i = 0; i < points.length; i++) {
            result[i] = toPointFArray(points[i]);
        }
        return result;
    }

    public static PointF3[] toPointArray(ArrayHelper2 pointsArray, boolean relativePrevious, boolean markCircuit) {
        Point2[] intArray;
        PointDSource[] doubleArray;
        // tryCast yields null when the element type does not match, so Point2 is tried first and
        // PointDSource second. The whole length of pointsArray is copied, starting at offset 0.
        if ((intArray = TypeUtils.tryCast(ArrayHelper2.toArray(pointsArray), Point2[].class)) != null) {
            return copyPointFRange(intArray, 0, pointsArray.getLength(), relativePrevious, markCircuit);
        } else if ((doubleArray = TypeUtils.tryCast(ArrayHelper2.toArray(pointsArray), PointDSource[].class)) != null) {
            return copyPointDRange(doubleArray, 0, pointsArray.getLength(), relativePrevious, markCircuit);
        } else {
            // Arrays of any other element type end here, with the parameter name pointsArray
            // attached to the exception.
            throw new ArgumentException(
                    TextRun.format("Support only {0} or {1} arrays.", new Object[]{TypeUtils.getTypeInfo(Point2.class).getName(), TypeUtils.getTypeInfo(PointDSource.class).getName()}),
                    "pointsArray");
        }
    }

    /**
     * Uses the same dispatch as toPointArray, but passes the caller's offset and count through
     * unchanged; the range copier checks them.
     */
    public static PointF3[] toPointArrayRange(ArrayHelper2 pointsArray, int offset, int count, boolean relativePrevious, boolean markCircuit) {
        Point2[] intArray;
        PointDSource[] doubleArray;
        if ((intArray = TypeUtils.tryCast(ArrayHelper2.toArray(pointsArray), Point2[].class)) != null) {
            return copyPointFRange(intArray, offset, count, relativePrevious, markCircuit);
        } else if ((doubleArray = TypeUtils.tryCast(ArrayHelper2.toArray(pointsArray), PointDSource[].class)) != null) {
            return copyPointDRange(doubleArray, offset, count, relativePrevious, markCircuit);
        } else {
            throw new ArgumentException(
                    TextRun.format("Support only {0} or {1} arrays.", new Object[]{TypeUtils.getTypeInfo(Point2.class).getName(), TypeUtils.getTypeInfo(PointDSource.class).getName()}),
                    "pointsArray");
        }
    }

    public static PointF3[] copyPointFRange(Point2[] array, int offset, int count, boolean relativePrevious, boolean markCircuit) {
        // offset must lie in [0, array.length - 1], so an empty array always fails here, even when
        // count is 0.
        if (offset < 0 || offset > array.length - 1) {
            throw new ArgumentOutOfRangeException("offset");
        }

        // The range end, offset + count, may equal array.length but not exceed it; for example,
        // length 5 with offset 3 allows a count of at most 2.
        if (offset + count > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        // With markCircuit, one slot past the copied range is allocated for the closing point.
        int realCount = count + (markCircuit ? 1 : 0);
        PointF3[] result = (PointF3[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(PointF3.class), realCount));
        // In relative mode each input is an offset from the previous output, so the coordinates
        // are summed. For example, inputs (1,2), (3,4), (-1,0) give (1,2), (4,6), (3,6). The first
        // point comes out as given because the totals start at zero.
        if (relativePrevious) {
            float rx = 0, ry = 0;
            for (int i = 0; i < count; i++) {
                rx = (float) (rx + array[i + offset].getX());
                ry = (float) (ry + array[i + offset].getY());
                result[i] = new PointF3(rx, ry);
            }
        } else {
            // Absolute mode copies each coordinate with only a float cast.
            for (int i = 0; i < count; i++) {
                result[i] = new PointF3((float) array[i + offset].getX(), (float) array[i + offset].getY());
            }
        }

        if (markCircuit) {
            // Copies the first output point into the last slot. With count 2 and markCircuit set,
            // the array has three entries and entry 2 equals entry 0.
            result[0].copyTo(result[result.length - 1]);
        }
        return result;
    }

    /**
     * Mirrors copyPointFRange for PointDSource input. The running sums are also held in float and
     * cast after each addition, so double precision is not kept across steps.
     */
    public static PointF3[] copyPointDRange(PointDSource[] array, int offset, int count, boolean relativePrevious, boolean markCircuit) {
        if (offset < 0 || offset > array.length - 1) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if (offset + count > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        int realCount = count + (markCircuit ? 1 : 0);
        PointF3[] result = (PointF3[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(PointF3.class), realCount));
        if (relativePrevious) {
            float rx = 0, ry = 0;
            for (int i = 0; i < count; i++) {
                rx = (float) (rx + array[i + offset].getX());
                ry = (float) (ry + array[i + offset].getY());
                result[i] = new PointF3(rx, ry);
            }
        } else {
            for (int i = 0; i < count; i++) {
                result[i] = new PointF3((float) array[i + offset].getX(), (float) array[i + offset].getY());
            }
        }

        if (markCircuit) {
            result[0].copyTo(result[result.length - 1]);
        }
        return result;
    }
}
