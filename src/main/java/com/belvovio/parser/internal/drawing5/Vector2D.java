/*
 * Holds an x/y pair of doubles and derives new vectors from it. Length, quarter-turn rotation,
 * unit scaling, dot product and the static arithmetic helpers each return a fresh Vector2D or a
 * number, and none of them changes this vector. The fields change only through copyTo, which copy,
 * clone, Clone and CloneTo all route through. Equality compares both coordinates exactly with ==.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.DivideByZeroException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class Vector2D extends ObservableBase {
    private double x;


    public final double getX() {
        return this.x;
    }

    private double y;


    public final double getY() {
        return this.y;
    }


    /**
     * The length is sqrt(x²+y²), so (3, 4) gives 5.
     */
    public final double getLength() {
        return MathHelper.sqrt((this.getY() * this.getY()) + (this.getX() * this.getX()));
    }


    /**
     * Rotates a quarter turn: (x, y) becomes (-y, x). For example, (1, 0) turns into (0, 1), and
     * (0, 1) into (-1, 0).
     */
    public final Vector2D rotate90() {
        return new Vector2D(-this.getY(), this.getX());
    }


    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }


    public final Vector2D normalize() {
        // Lengths under 1e-6 throw DivideByZeroException, so the division below always uses a
        // length of at least 1e-6. For example, (3, 4) normalizes to (0.6, 0.8).
        if (this.getLength() < 1.0e-06) {
            throw new DivideByZeroException();
        }

        return Vector2D.divide(this, this.getLength());
    }


    public final double dot(Vector2D vector) {
        return (this.getX() * vector.getX()) + (this.getY() * vector.getY());
    }


    @Override
    public String toString() {
        return StringHelper.format("Dx = {0:0.0} Dy = {1:0.0}", new Object[]{this.getX(), this.getY()});
    }


    public static Vector2D scale(Vector2D vector, double scale) {
        return new Vector2D(vector.getX() * scale, vector.getY() * scale);
    }


    /**
     * This method does not check for zero, so dividing by 0.0 follows Java double rules and yields
     * infinities or NaN.
     */
    public static Vector2D divide(Vector2D vector, double scale) {
        return new Vector2D(vector.getX() / scale, vector.getY() / scale);
    }


    public static Vector2D add(Vector2D p0, Vector2D p1) {
        return new Vector2D(p0.getX() + p1.getX(), p0.getY() + p1.getY());
    }


    public Vector2D() {
    }

    /**
     * Overwrites the target's fields in place, so the target must be non-null.
     */
    public void copyTo(Vector2D target) {
        target.x = this.getX();
        target.y = this.getY();
    }

    public Vector2D copy() {
        Vector2D target = new Vector2D();
        this.copyTo(target);
        return target;
    }


    @Override
    public Object clone() {
        return copy();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    private boolean isEqualTo(Vector2D other) {
        // Exact == treats 0.0 and -0.0 as equal. A NaN coordinate never matches, so such a vector
        // equals only itself, through the reference check in equals.
        return other.getX() == this.getX() && other.getY() == this.getY();
    }


    @Override
    public int hashCode() {
        return HashUtils.hash(getX(), getY());
    }


    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof Vector2D)) {
            return false;
        }

        return this.isEqualTo((Vector2D) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * The argument is cast, so a target that is not a Vector2D throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyTo((Vector2D) target);
    }
}
