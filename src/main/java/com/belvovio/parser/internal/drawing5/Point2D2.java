/*
 * Stores a pair of double coordinates with value equality, copying, subtraction and conversion to
 * and from a float point type. duplicate is the single copying path: clone and Clone both return
 * it, and CloneTo goes through copyTo.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class Point2D2 extends ObservableBase {
    private double x;
    private double y;

    public Point2D2() {
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public Point2D2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // The 0.# pattern shows at most one decimal place, so 2.0 prints as 2.
        return StringHelper.format("X = {0:0.#} Y = {1:0.#}", new Object[]{x, y});
    }

    /**
     * Narrows both coordinates to float, which can lose precision.
     */
    public static com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 toVector2F(Point2D2 point) {
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2((float) point.x, (float) point.y);
    }

    public static Point2D2 fromVector2F(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 point) {
        return new Point2D2(point.getX(), point.getY());
    }

    /**
     * Returns a minus b, a vector pointing from b to a.
     */
    public static Vector2D subtract(Point2D2 a, Point2D2 b) {
        return new Vector2D(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * Writes into other directly; a null other throws NullPointerException.
     */
    public void copyTo(Point2D2 other) {
        other.x = x;
        other.y = y;
    }

    public Point2D2 duplicate() {
        Point2D2 clone = new Point2D2();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }
    private boolean isEqualTo(Point2D2 other) {
        // Exact double comparison: NaN coordinates never match, while 0.0 and -0.0 do.
        return other.x == x && other.y == y;
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        // Reference identity is checked before coordinates, so a point equals itself even with NaN
        // coordinates.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof  Point2D2 )) {
            return false;
        }
        return isEqualTo((Point2D2) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException if obj is not a Point2D2.
        copyTo((Point2D2) obj);
    }
}
