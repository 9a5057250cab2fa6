package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

/**
 * Mutable three-component float vector. Equality and hash are based on the values of x, y and z.
 */
class Vector3 extends ObservableBase {
    public float x;

    public float y;

    public float z;

    public Vector3() {
    }

    public void copyTo(Vector3 target) {
        target.x = x;
        target.y = y;
        target.z = z;
    }

    public Vector3 copy() {
        Vector3 instance = new Vector3();
        this.copyTo(instance);
        return instance;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsValues(Vector3 other) {
        // Uses float == comparison, so NaN is never equal to NaN and 0.0 equals -0.0.
        return other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(x, y, z);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof Vector3)) {
            return false;
        }

        return equalsValues((Vector3) obj);
    }

    /**
     * Clone and CloneTo are the ObservableBase copy hooks and share copy and copyTo with the Java
     * clone.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not a Vector3.
        copyTo((Vector3) target);
    }
}
