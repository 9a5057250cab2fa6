/*
 * Holds an x, y value in doubles, with value equality and copy helpers. The coordinate constructor
 * rejects NaN, and copies move both values at once. The fields have no setters, so after
 * construction only copyTo, writing into another instance, changes a point.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents an ordered pair of double floating point number x- and y-coordinates.
 */
public class PointD2 extends ObservableBase {
    private double x;

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    private double y;

    /**
     * Only NaN is refused and infinities are accepted; the exception names the offending
     * coordinate, with x checked first.
     */
    public PointD2(double x, double y) {
        if (DoubleHelper.isNaN(x)) {
            throw new ArgumentOutOfRangeException("x");
        }

        if (DoubleHelper.isNaN(y)) {
            throw new ArgumentOutOfRangeException("y");
        }

        this.x = x;
        this.y = y;
    }

    /**
     * Origin point.
     */
    public PointD2() {
        x = 0.0;
        y = 0.0;
    }

    @Override
    public String toString() {
        return StringHelper.format("X = {0:0.#} Y = {1:0.#}", new Object[]{Double.valueOf(x), Double.valueOf(y)});
    }

    @Override
    public int hashCode() {
        // Every point returns the same hash, which keeps hashCode consistent with equals for any
        // two values.
        final int hash = 23454;
        return hash;
    }

    /**
     * Copies both coordinates straight into entity without the NaN check; entity must be non-null.
     */
    public void copyTo(PointD2 entity) {
        entity.x = x;
        entity.y = y;
    }

    public PointD2 copy() {
        PointD2 entity = new PointD2();
        copyTo(entity);
        return entity;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object entity) {
        copyTo((PointD2) entity);
    }

    /**
     * Exact comparison with ==, so 0.0 equals -0.0.
     */
    private boolean isEqualTo(PointD2 other) {
        return other.x == x && other.y == y;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Null gives false and the same reference gives true; any other object must be a PointD2,
     * subclasses included, and match both coordinates exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof PointD2)) {
            return false;
        }

        return isEqualTo((PointD2) obj);
    }
}
