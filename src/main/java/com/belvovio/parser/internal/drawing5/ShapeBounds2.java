/*
 * Mutable holder of five public float fields with value semantics: copying, cloning, equality and
 * hashing all work field by field.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.office.slides.core.ms.System.ObjectUtils;

/**
 * All three copy routes, clone, Clone and CloneTo, end in copyTo, so a new field must also be
 * added to copyTo, equalsFields and hashCode.
 */
class ShapeBounds2 extends com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase {

    public float left;

    public float top;

    public float right;

    public float bottom;

    public float extra;

    public ShapeBounds2() {
    }

    public void copyTo(ShapeBounds2 obj) {
        obj.left = this.left;
        obj.top = this.top;
        obj.right = this.right;
        obj.bottom = this.bottom;
        obj.extra = this.extra;
    }

    public ShapeBounds2 copy() {
        ShapeBounds2 clonedObject = new ShapeBounds2();
        copyTo(clonedObject);
        return clonedObject;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Uses ==, so 0.0f equals -0.0f and a NaN field never matches; an object holding NaN is
     * unequal even to its own copy, though equals returns true for the same reference.
     */
    private boolean equalsFields(ShapeBounds2 obj) {
        boolean result = true;
        result &= obj.left == this.left;
        result &= obj.top == this.top;
        result &= obj.right == this.right;
        result &= obj.bottom == this.bottom;
        result &= obj.extra == this.extra;
        return result;
    }

    public int hashCode() {
        return HashUtils.combine(this.left, this.top, this.right, this.bottom, this.extra);
    }

    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof ShapeBounds2)) {
            return false;
        }

        return equalsFields((ShapeBounds2) obj);
    }

    @Override
    public java.lang.Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(java.lang.Object obj) {
        // A null obj passes the cast and then fails in copyTo with NullPointerException; any other
        // type throws ClassCastException.
        copyTo((ShapeBounds2) obj);
    }

}
