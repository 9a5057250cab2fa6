package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

import java.awt.Point;

public class Point2 extends Struct {
    private Point point = new Point(0, 0);
    /**
     * zero is a public mutable instance, so a setter called on it changes it for every user.
     */
    public static Point2 zero = new Point2();

    public Point2() {
    }

    /**
     * Initializes a new instance of the {@link Point2} class.
     *
     * @param x The x-coordinate of this point.
     * @param y The y-coordinate of this point.
     */
    public Point2(int x, int y) {
        point = new Point(x, y);
    }

    /**
     * Gets the x-coordinate of this point.
     */
    public int getX() {
        return (int) point.getX();
    }

    /**
     * Gets or sets the x-coordinate of this point.
     */
    public void setX(int value) {
        point.setLocation(value, getY());
    }

    /**
     * Gets the y-coordinate of this point.
     */
    public int getY() {
        return (int) point.getY();
    }

    /**
     * Gets or sets the y-coordinate of this point.
     */
    public void setY(int value) {
        point.setLocation(getX(), value);
    }

    @Override
    public int hashCode() {
        // The XOR hash makes (x, y) and (y, x) collide, and every point with x == y hashes to 0.
        // The hash still agrees with equals.
        return getX() ^ getY();
    }

    /**
     * Converts the {@link Point2} into a human-readable format.
     *
     * @return The {@link Point2} in human-readable format.
     */
    @Override
    public String toString() {
        // The invariant culture keeps the text the same under every locale. The result looks like
        // {X=3,Y=4}.
        return StringHelper.format("{{X={0},Y={1}}}",
                new Object[]{IntConverter.formatInt(getX(), CultureInfo2.getInvariant()),
                IntConverter.formatInt(getY(), CultureInfo2.getInvariant())});
    }

    /**
     * Coordinates are copied one at a time into the target. Aliasing is harmless because each
     * value is read before it is written.
     */
    public void copyTo(Point2 target) {
        target.setX(getX());
        target.setY(getY());
    }

    public Point2 copy() {
        Point2 target = new Point2();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSamePoint(Point2 other) {
        return other.getX() == getX() && other.getY() == getY();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here. Otherwise equals returns false for
        // null.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof Point2)) {
            return false;
        } else {
            return isSamePoint((Point2) obj);
        }
    }

    /**
     * Converts given {@link PointF2} into a {@link Point2}.
     * The resulting coordinates are the truncated coordinates of the given point.
     *
     * @param pointF A point in float-precision coordinate system.
     * @return Point in default coordinate system with same dimensions.
     */
    public static Point2 truncatePointF(PointF2 pointF) {
        return pointF.truncate();
    }

    /**
     * Converts given {@link PointF2} into a {@link Point2}.
     * The resulting Point.X is round(PointF2.X) and resulting Point.Y is round(PointF2.Y).
     *
     * @param pointF A point in float-precision coordinate system.
     * @return Point in default coordinate system with same dimensions.
     */
    public static Point2 roundPointF(PointF2 pointF) {
        return pointF.round();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Point2) target);
    }


}
