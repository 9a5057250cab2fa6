package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

/**
 * Point in 3D coordinate system.
 */
public class Point3D extends ObservableBase {
    private double x;
    private double y;
    private double z;


    /**
     * Starts at the origin.
     */
    public Point3D() {
        x = 0;
        y = 0;
        z = 0;
    }

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the coordinates of the current point into the target point.
     *
     * @param target The point that receives the coordinates.
     */
    public void copyTo(Point3D target) {
        // Writes straight into target's fields; a null target throws NullPointerException.
        target.x = x;
        target.y = y;
        target.z = z;
    }

    /**
     * Creates a copy of the current Point3D.
     *
     * @return The copy of the current Point3D.
     */
    public Point3D copy()

    {
        Point3D p = new Point3D();
        copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Checks whether the current Point3D equals the other point in 3D coordinate system.
     *
     * @param other The other point in 3D coordinate system.
     * @return true if all coordinates of the current Point3D are equal to the corresponding coordinates of the input
     * point.
     */
    private boolean isEqualTo(Point3D other) {
        // Exact double comparison, so 0.0 and -0.0 count as equal while NaN never equals itself.
        return other.x == x &&
                other.y == y && other.z == z;
    }

    /**
     * Gets the hash code for the current point.
     *
     * @return int value of the hash code for the current point.
     */
    @Override
    public int hashCode() {
        // Built from the same three coordinates that equals compares, so equal points give equal
        // hashes.
        return HashUtils.combine(x, y, z);
    }

    /**
     * Checks whether the current Point3D is equal to the input object. The two points are equal when they belong to the
     * same reference or they have the same type and their coordinates are all equal.
     *
     * @param obj The input object
     * @return true if the current point is equal to the input object.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and the check runs before any cast.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }


        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // Subclasses of Point3D pass this test, so they are compared by coordinates only.
        if (!(obj instanceof Point3D)) {
            return false;
        }
        return isEqualTo((Point3D) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a Point3D.
        copyTo((Point3D) target);
    }
}
