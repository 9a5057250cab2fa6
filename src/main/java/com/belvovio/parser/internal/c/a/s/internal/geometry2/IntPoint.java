/*
 * Mutable integer 2D point that computes its Euclidean length, subtracts, converts to a float
 * vector and duplicates itself; copy, clone, Clone and CloneTo all funnel into copyTo, which
 * writes both fields straight into an existing instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class IntPoint extends ObservableBase {
    private int x;
    private int y;

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        setX(x);
        setY(y);
    }

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    /**
     * For (3, 4) the result is sqrt(9 + 16) = 5.0f.
     */
    public final float length() {
        return (float) MathHelper.sqrt(((getX()) * getX()) + (((double) getY()) * getY()));
    }

    /**
     * Component-wise a minus b, returned as a new point; for (5, 2) and (1, 7) this gives (4, -5).
     */
    public static IntPoint subtract(IntPoint a, IntPoint b) {
        return new IntPoint(a.getX() - b.getX(), a.getY() - b.getY());
    }

    public static Vector2F toVector(IntPoint point) {
        return new Vector2F(point.getX(), point.getY());
    }

    /**
     * Overwrites the target's fields in place, so the target must be non-null; CloneTo casts its
     * argument and lands here.
     */
    public void copyTo(IntPoint value) {
        value.x = x;
        value.y = y;
    }

    public IntPoint copy() {
        IntPoint dest = new IntPoint();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal points hash alike.
        return HashUtils.hash(x, y);
    }

    private boolean isEqualTo(IntPoint intPoint) {
        return x == intPoint.x && y == intPoint.y;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }

        // Subclass instances pass this check too, so equality depends only on the coordinates.
        if (!(other instanceof IntPoint)) {
            return false;
        }

        return this.isEqualTo((IntPoint) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((IntPoint) value);
    }
}
