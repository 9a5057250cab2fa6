package com.belvovio.parser.internal.c.a.s.internal.points;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

/**
 * Immutable wrapper holding either a {@link PointF2} (float precision)
 * or a {@link Point2} (double precision).
 */
public final class PointVariant {

    // The wrapped value: either PointF2 or Point2.
    private final Object value;

    // Wraps a float-precision PointF2 value.
    public PointVariant(PointF2 value) {
        // The field is typed Object, so the variant stays a PointF2 or a Point2 only because these
        // two constructors are the only writers.
        this.value = value;
    }

    // Wraps a double-precision Point2 value.
    public PointVariant(Point2 value) {
        this.value = value;
    }

    // Factory: creates a PointVariant wrapping a float-precision PointF2.
    public static PointVariant ofPointF(PointF2 point) {
        return new PointVariant(point);
    }

    // Factory: creates a PointVariant wrapping a double-precision Point2.
    public static PointVariant ofPointD(Point2 point) {
        return new PointVariant(point);
    }

    // Converts a PointF2[] array to PointVariant[] (returns null for null input).
    public static PointVariant[] ofPointFArray(PointF2[] points) {
        if (points == null) {
            return null;
        }
        // Empty input yields a new empty array rather than null, so callers can tell "no points"
        // from "no array".
        if (points.length == 0) {
            return new PointVariant[0];
        }
        PointVariant[] result = new PointVariant[points.length];
        for (int i = 0; i < points.length; i++) {
            // Null elements are wrapped as they are; such a variant later fails in getX, getY and
            // equalsValue.
            result[i] = ofPointF(points[i]);
        }
        return result;
    }

    // Converts a Point2[] array to PointVariant[] (returns null for null input).
    public static PointVariant[] ofPointDArray(Point2[] points) {
        if (points == null) {
            return null;
        }
        if (points.length == 0) {
            return new PointVariant[0];
        }
        PointVariant[] result = new PointVariant[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = ofPointD(points[i]);
        }
        return result;
    }

    // Accessor for the underlying raw value.
    private Object getValue() {
        return value;
    }

    // Returns the X coordinate as Number; casts double to float if double-precision.
    public Number getX() {
        // A Point2 is narrowed to float, so both kinds of point return a Float and double
        // precision is lost here.
        return isDouble() ? Float.valueOf((float) ((Point2) value).getX()) : ((PointF2) value).getX();
    }

    // Returns the Y coordinate as Number; casts double to float if double-precision.
    public Number getY() {
        return isDouble() ? Float.valueOf((float) ((Point2) value).getY()) : ((PointF2) value).getY();
    }

    // Static check: returns true if the given PointVariant holds a PointF2 value.
    public static boolean isPointF(PointVariant p) {
        // Throws NullPointerException for a null p; only toPointF and toPointD check for null
        // first.
        return p.getValue() instanceof PointF2;
    }

    // Static check: returns true if the given PointVariant holds a Point2 value.
    public static boolean isPointD(PointVariant p) {
        return p.getValue() instanceof Point2;
    }

    // Converts a PointVariant to PointF2; double-precision values are converted to float.
    public static PointF2 toPointF(PointVariant p) {
        if (p == null) {
            return null;
        }
        // A null value inside p fails both instanceof tests and falls into the Point2 branch.
        return isPointF(p) ? (PointF2) p.getValue() : PointF2.ofPoint2((Point2) p.getValue());
    }

    // Converts a PointVariant to Point2; float-precision values are converted to double.
    public static Point2 toPointD(PointVariant p) {
        if (p == null) {
            return null;
        }
        return isPointD(p) ? (Point2) p.getValue() : Point2.ofPointF((PointF2) p.getValue());
    }

    // Converts a PointVariant to Point2 using the alternate float-to-double conversion.
    public static Point2 toPointDRaw(PointVariant p) {
        if (p == null) {
            return null;
        }
        // Same as toPointD except that a PointF2 goes through ofPointFRaw instead of ofPointF.
        return isPointD(p) ? (Point2) p.getValue() : Point2.ofPointFRaw((PointF2) p.getValue());
    }

    // Returns true if this PointVariant holds a double-precision point.
    public boolean isDouble() {
        return isPointD(this);
    }

    // Returns true if the inner values of this and another PointVariant are equal.
    public boolean equalsValue(PointVariant other) {
        // Compares the wrapped objects directly, so a PointF2 and a Point2 with the same
        // coordinates count as different.
        return getValue().equals(other.getValue());
    }
}
