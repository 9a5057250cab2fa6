/*
 * Mutable holder for a three-component X, Y, Z value, with component-wise equality, a matching
 * hash, copying and a four-decimal text form.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class XyzValue extends ObservableBase {
    public float x;
    public float y;
    public float z;

    /**
     * Compares with float ==, so 0.0 equals -0.0 and NaN never equals anything, including itself.
     */
    public static boolean valuesEqual(XyzValue left, XyzValue right) {
        return left.x == right.x && left.y == right.y && left.z == right.z;
    }

    public static boolean valuesNotEqual(XyzValue left, XyzValue right) {
        return !valuesEqual(left, right);
    }

    /**
     * Any object that is not an XyzValue gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return ObjectCasts.isInstanceOf(obj, XyzValue.class) ? valuesEqual(ObjectCasts.requireNonNull(obj, XyzValue.class), this) : false;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * hashOf(x) + hashOf(y)) + hashOf(z);
    }

    /**
     * Both zero signs hash to 0, which keeps hashCode consistent with valuesEqual, since it treats
     * 0.0 and -0.0 as equal.
     */
    private static int hashOf(float f) {
        return f == 0.0f ? 0 : Float.floatToIntBits(f);
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.appendFormat("[X={0:F4};", new Object[]{ObjectCasts.boxSingle(this.x)});
        builder.appendFormat(" Y={0:F4};", new Object[]{ObjectCasts.boxSingle(this.y)});
        builder.appendFormat(" Z={0:F4}]", new Object[]{ObjectCasts.boxSingle(this.z)});
        return builder.toString();
    }

    public XyzValue() {
    }

    /**
     * Copies the three components into dst. The caller must pass an existing instance to see them;
     * copy() does this with a new one.
     */
    public void copyTo(XyzValue dst) {
        XyzValue target = dst == null ? new XyzValue() : dst;
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    public XyzValue copy() {
        XyzValue result = new XyzValue();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        this.copyTo((XyzValue) o);
    }
}
