/*
 * Holds an XYZ triple of floats. Equality compares the three floats with ==, and hashCode is kept
 * consistent with that comparison. Copying goes field by field through copyTo, and clone, Clone
 * and CloneTo all route into it.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class XyzValue extends ObservableBase {

    /**
     * Uses float ==, so a NaN in any component makes a value unequal even to itself, while 0.0f
     * and -0.0f compare equal. Both arguments must be non-null, because their fields are read
     * directly.
     */
    public static boolean equal(XyzValue a, XyzValue b) {
        return (a.x == b.x && a.y == b.y && a.z == b.z);
    }

    public static boolean notEqual(XyzValue a, XyzValue b) {
        return !equal(a, b);
    }

    public float x;

    @Override
    public boolean equals(Object obj) {
        if (ObjectCasts.isInstanceOf(obj, XyzValue.class)) {
            return equal(ObjectCasts.requireNonNull(obj, XyzValue.class), this);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // hashCode is derived from X, Y and Z, so values that compare equal share a hash code.
        return 31 * (31 * hashOf(x) + hashOf(y)) + hashOf(z);
    }

    /**
     * Maps both zeros to 0. The bit pattern of -0.0f is 0x80000000, unlike that of 0.0f, yet equal
     * treats the two as the same value, so without this mapping their hash codes would differ.
     */
    private static int hashOf(float f) {
        return f == 0.0f ? 0 : Float.floatToIntBits(f);
    }

    public float y;

    public float z;

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.appendFormat("[X={0:F4};", new Object[]{this.x});
        builder.appendFormat(" Y={0:F4};", new Object[]{this.y});
        builder.appendFormat(" Z={0:F4}]", new Object[]{this.z});
        return builder.toString();
    }

    public void copyTo(XyzValue target) {
        XyzValue value = target == null ? new XyzValue() : target;
        value.x = x;
        value.y = y;
        value.z = z;
    }

    public XyzValue copy() {
        XyzValue result = new XyzValue();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object d) {
        copyTo((XyzValue) d);
    }
}
