package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.vendor.drawing.netport.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.vendor.drawing.netport.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.vendor.drawing.netport.internal.valuetypes.MarkerHandler;

import java.awt.Point;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a
 * point in a two-dimensional plane.
 */
public class IntPoint extends MarkerHandler {
    /**
     * toAwtPoint returns this object, so changes through the returned Point alter this point.
     */
    private Point point = new Point(0, 0);

    /**
     * Shared instance. Its setters change it for every user.
     */
    public static IntPoint empty = new IntPoint();

    /**
     * Converts the specified point to an integer point, rounding the
     * coordinates up.
     * @return The converted point.
     */
    public static IntPoint ceil(PointF2 p) {
        // Rounds toward positive infinity, for example -1.5 becomes -1. The int cast clamps values
        // outside the int range.
        int x = (int) java.lang.Math.ceil(p.getX());
        int y = (int) java.lang.Math.ceil(p.getY());
        return new IntPoint(x, y);
    }

    /**
     * Converts the specified point to an integer point, rounding the
     * coordinates.
     * @return The converted point.
     */
    public static IntPoint round(PointF2 p) {
        int x = (int) FloatMath.round(p.getX());
        int y = (int) FloatMath.round(p.getY());
        return new IntPoint(x, y);
    }

    /**
     * Converts the specified point to an integer point, truncating the
     * coordinates.
     * @return The converted point.
     */
    public static IntPoint truncate(PointF2 p) {
        // The cast truncates toward zero, for example -1.7 becomes -1 and 1.7 becomes 1.
        int x = (int) p.getX();
        int y = (int) p.getY();
        return new IntPoint(x, y);
    }

    /**
     * Translates a point by a size.
     * @return The translated point.
     */
    public static IntPoint add(IntPoint p, closeBlock s) {
        return new IntPoint(p.getX() + s.getWidth(), p.getY() + s.getHeight());
    }

    /**
     * Compares the x- and y-values of two points.
     * @return True if the x-values and y-values of the two points are equal;
     *         false otherwise.
     */
    public static boolean isEqual(IntPoint p1, IntPoint p2) {
        return (p1.getX() == p2.getX() && p1.getY() == p2.getY());
    }

    /**
     * Compares the x- and y-values of two points.
     * @return True if the x-values or y-values of the two points differ;
     *         false otherwise.
     */
    public static boolean isNotEqual(IntPoint p1, IntPoint p2) {
        return (p1.getX() != p2.getX() || p1.getY() != p2.getY());
    }

    /**
     * Translates a point by the negative of a size.
     * @return The translated point.
     */
    public static IntPoint subtract(IntPoint p, closeBlock s) {
        return new IntPoint(p.getX() - s.getWidth(), p.getY() - s.getHeight());
    }

    public static closeBlock toSize(IntPoint p) {
        return new closeBlock(p.getX(), p.getY());
    }

    public static PointF2 toPointF(IntPoint p) {
        return new PointF2(p.getX(), p.getY());
    }

    public static PointF2 fromAwtPoint(Point point) {
        return new PointF2(point.x, point.y);
    }

    /**
     * Initializes a new instance of the Point class at the origin.
     */
    public IntPoint() {
    }

    /**
     * Initializes a new instance of the Point class from a packed value:
     * the high 16 bits give x, the low 16 bits give y.
     * @param packPoint The value of a point.
     */
    public IntPoint(int packPoint) {
        // The arithmetic shift keeps the sign of x, while y is masked to 0..65535. For example
        // 0x00030004 gives (3, 4) and 0xFFFF0001 gives (-1, 1).
        this.point = new Point(packPoint >> 16,packPoint & 0xFFFF);
    }

    /**
     * Wraps the given Point without copying it.
     */
    private IntPoint(Point point) {
        this.point = point;
    }

    /**
     * Initializes a new instance of the Point class from the width and height
     * of a size.
     */
    public IntPoint(closeBlock size) {
        this.point = new Point(size.getWidth(),size.getHeight());
    }

    /**
     * Initializes a new instance of the Point class. The point is specified by
     * two integer values.
     */
    public IntPoint(int x, int y) {
        this.point = new Point(x,y);
    }

    /**
     * Indicates whether this point is empty.
     */
    public boolean isEmpty() {
        return this.getX() == 0 && this.getY() == 0;
    }

    /**
     * Gets the x-coordinate of this article.
     */
    public int getX() {
        return this.point.x;
    }

    /**
     * Sets the x-coordinate of this article.
     */
    public void setX(int value) {
        this.point.x = value;
    }

    /**
     * Gets the y-coordinate of this article.
     */
    public int getY() {
        return this.point.y;
    }

    /**
     * Sets the y-coordinate of this article.
     */
    public void setY(int value) {
        this.point.y = value;
    }

    /**
     * Returns the hash code for this <see cref="Point"/>.
     * @return The x-coordinate XOR the y-coordinate.
     */
    @Override
    public int hashCode() {
        // Equal points hash alike, matching equals. (1, 2) and (2, 1) also collide.
        return this.getX() ^ this.getY();
    }

    /**
     * Translates this point by the specified amount.
     * @param dx The value to translate this point along the x axis.
     * @param dy The value to translate this point along the y axis.
     */
    public void offset(int dx, int dy) {
        // Addition wraps on int overflow.
        this.point.x += dx;
        this.point.y += dy;
    }

    /**
     * Converts this <see cref="Point"/> to a human-readable string.
     * @return String with string representation of a point.
     */
    @Override
    public String toString() {
        return (StringHelper.format("{{X={0},Y={1}}}", new Object[]{
                IntFormatter.format(this.getX(), BindingFlags.getInvariantFormat()),
                IntFormatter.format(this.getY(), BindingFlags.getInvariantFormat())}));
    }

    /**
     * Translates a specified point by a specified size.
     * @return The translated point.
     */
    public static IntPoint addSize(IntPoint p, closeBlock s) {
        return new IntPoint(p.getX() + s.getWidth(), p.getY() + s.getHeight());
    }

    /**
     * Translates this point by the coordinates of the specified point.
     */
    public void offsetBy(IntPoint p) {
        this.offset(p.getX(), p.getY());
    }

    /**
     * Translates a specified point by the negative of a specified size.
     * @return The translated point.
     */
    public static IntPoint subtractSize(IntPoint p, closeBlock s) {
        return new IntPoint(p.getX() - s.getWidth(), p.getY() - s.getHeight());
    }

    public void copyTo(IntPoint p) {
        p.setX(this.getX());
        p.setY(this.getY());
    }

    /**
     * The copy has its own Point, so changing it leaves this point unchanged.
     */
    public IntPoint copy() {
        IntPoint p = new IntPoint();
        this.copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoint(IntPoint point) {
        return point.getX() == this.getX() && point.getY() == this.getY();
    }

    /**
     * Specifies whether this point contains the same coordinates as the
     * specified object.
     * @return True if the x-values and y-values of the two points are equal;
     *         false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntPoint)) {
            return false;
        }
        return this.equalsPoint((IntPoint) obj);
    }

    /**
     * Specifies whether two points contain the same coordinates.
     * @return true if p2 is a Point and has the same coordinates as p1;
     *         otherwise, false.
     */
    public static boolean areEqual(IntPoint p1, IntPoint p2) {
        return p1.equals(p2);
    }

    /**
     * A null point maps to the origin. Otherwise the Point is wrapped, not copied.
     */
    public static IntPoint fromPoint(Point point) {
        if (point == null) {
            return new IntPoint(0, 0);
        }
        return new IntPoint(point);
    }

    /**
     * Returns the backing Point itself, or null for null.
     */
    public static Point toAwtPoint(IntPoint p) {
        if (p == null) {
            return null;
        }
        return p.point;
    }

    public PointF2 toDoublePoint() {
        return PointF2.fromIntPoint(this);
    }

    public static IntPoint fromPointFRounded(PointF2 p) {
        return p.toIntPoint();
    }

    public static IntPoint fromPointFTruncated(PointF2 p) {
        return p.truncateToIntPoint();
    }

    /**
     * Null gives null. A null element would throw.
     */
    public static IntPoint[] fromPointFArray(PointF2[] p) {
        if (p == null) {
            return null;
        }

        if (p.length == 0) {
            return new IntPoint[0];
        }

        IntPoint[] pts = new IntPoint[p.length];
        for (int i = 0; i < p.length; i++) {
            pts[i] = p[i].toIntPoint();
        }

        return pts;
    }

    /**
     * Creates an exact copy of this article.
     * @return The <see cref="Object"/> that this method creates.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Copies the coordinates of this article into the target.
     * @param target The <see cref="Object"/> to copy into.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyTo((IntPoint) target);
    }
}
