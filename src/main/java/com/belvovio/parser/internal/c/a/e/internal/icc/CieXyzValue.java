package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.imaging.engine.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.core.imaging.engine.system.Struct;

/// Represents the XYZ values in PCS.
class CieXyzValue extends Struct {

    /// X value.
    public float xValue;

    /// Y value.
    public float yValue;

    /// Z value.
    public float zValue;

    public CieXyzValue() {
    }

    /**
     * Returns whether the {@code CieXyzValue} structure is equal to the target {@code CieXyzValue}.
     * @param obj The first object to compare.
     * @param value The other object to compare.
     * @return {@code true} if equal; otherwise false.
     */
    public static boolean equal(CieXyzValue obj, CieXyzValue value) {
        // Exact float comparison: NaN components never compare equal, and 0.0 equals -0.0.
        return obj.xValue == value.xValue && obj.yValue == value.yValue && obj.zValue == value.zValue;
    }

    /**
     * Returns whether the {@code CieXyzValue} structure is not equal to target {@code CieXyzValue}.
     * @param obj The first object to compare.
     * @param obj2 The second object to compare.
     * @return {@code true} if not equal; otherwise false.
     */
    public static boolean notEqual(CieXyzValue obj, CieXyzValue obj2) {
        return !(equal(obj, obj2));
    }

    /**
     * Returns whether the specified object is a {@code CieXyzValue} structure and equal to the current {@code CieXyzValue} structure.
     * @param obj The object to compare.
     * @return {@code true} if the specified object is an instance of the {@code CieXyzValue} structure, equal to the current {@code CieXyzValue} structure; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares fields only when obj is a CieXyzValue; anything else gives false.
        return TypeHelper.isInstance(obj, CieXyzValue.class)
                ? equal(TypeHelper.<CieXyzValue>cast(obj, CieXyzValue.class), this) : false;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * hashOf(xValue) + hashOf(yValue)) + hashOf(zValue);
    }

    private static int hashOf(float f) {
        return f == 0.0f ? 0 : Float.floatToIntBits(f);
    }

    /// Returns string that describe CieXyzValue.

    /// return string.
    @Override
    public String toString() {
        TextBuilder tb = new TextBuilder();
        // Each component is printed with four decimal places.
        tb.appendFormat("[X={0:F4};", new Object[]{TypeHelper.box(xValue)});
        tb.appendFormat(" Y={0:F4};", new Object[]{TypeHelper.box(yValue)});
        tb.appendFormat(" Z={0:F4}]", new Object[]{TypeHelper.box(zValue)});
        return tb.toString();
    }

    /**
     * Overwrites all three components of the target.
     */
    public void copyTo(CieXyzValue value) {
        value.xValue = xValue;
        value.yValue = yValue;
        value.zValue = zValue;
    }

    public CieXyzValue copy() {
        CieXyzValue v = new CieXyzValue();
        copyTo(v);
        return v;
    }

    /**
     * Create a copy of this object.
     * @return The cloned object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((CieXyzValue) o);
    }
}
