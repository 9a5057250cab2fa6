/*
 * Holds a mutable two-dimensional point with float coordinates stored in a Point2D.Float, with
 * value-style equality, hashing and copying. Every copy path goes through copyTo, which writes
 * both coordinates into an existing target; clone and Clone return a fresh copy. truncate and
 * round turn it into an integer Point2, and fromPoint converts the other way. A static block
 * registers a factory with TypeHelper when the class loads.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.annotations.Factory;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

import java.awt.geom.Point2D;

public class PointF2 extends Struct {
    /**
     * setX and setY rebuild this location from the new value and the current other coordinate, so
     * only one axis changes per call.
     */
    private Point2D.Float point = new Point2D.Float(0, 0);
    public static PointF2 zero = new PointF2();

    public PointF2() {
    }

    /**
     * Initializes a new instance of the {@link PointF2} class.
     *
     * @param x The x-coordinate of this point.
     * @param y The y-coordinate of this point.
     */
    public PointF2(float x, float y) {
        point = new Point2D.Float(x, y);
    }

    public float getX() {
        return (float) point.getX();
    }

    public void setX(float value) {
        point.setLocation(value, getY());
    }

    public float getY() {
        return (float) point.getY();
    }

    public void setY(float value) {
        point.setLocation(getX(), value);
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated to int before the XOR, so (1.7, 2.2) and (1.2, 2.9) both
        // hash to 1^2=3; points that are equal under equals still share a hash.
        return (int) getX() ^ (int) getY();
    }

    /**
     * Converts the {@link PointF2} into a human-readable format.
     *
     * @return The {@link PointF2} in human-readable format.
     */
    @Override
    public String toString() {
        // Numbers are formatted with the current culture, so the text can differ from one locale
        // to another.
        return StringHelper.format("{{X={0}, Y={1}}}",
                new Object[]{FloatFormatter.format(getX(), CultureInfo2.getCurrent()),
                FloatFormatter.format(getY(), CultureInfo2.getCurrent())});
    }

    public void copyTo(PointF2 target) {
        target.setX(getX());
        target.setY(getY());
    }

    /**
     * copy fills a new default point, so the result shares no Point2D.Float with this one.
     */
    public PointF2 copy() {
        PointF2 target = new PointF2();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSamePoint(PointF2 other) {
        // This is exact float comparison: a NaN coordinate makes two distinct instances unequal,
        // while 0.0 and -0.0 compare equal.
        return other.getX() == getX() && other.getY() == getY();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof PointF2)) {
            return false;
        } else {
            return isSamePoint((PointF2) obj);
        }
    }

    public Point2 truncate() {
        // Casting truncates toward zero, so (-1.7, 2.9) becomes (-1, 2).
        return new Point2((int) getX(), (int) getY());
    }

    public Point2 round() {
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return new Point2((int) Math.round(getX()), (int) Math.round(getY()));
    }

    /**
     * Converts the given point into a {@link PointF2}.
     *
     * @param pt the point to convert
     * @return the point in float-precision coordinates
     */
    public static PointF2 fromPoint(Point2 pt) {
        return new PointF2(pt.getX(), pt.getY());
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((PointF2) target);
    }

    static {
        // The registered factory creates a new point at (0, 0).
        TypeHelper.register(PointF2.class, new Factory() {

            public PointF2 create() {
                return new PointF2();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }
}
