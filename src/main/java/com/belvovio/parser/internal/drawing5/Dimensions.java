/*
 * Holds a mutable width and height with value semantics. copy and both clone methods create a
 * fresh instance and fill it through copyTo. equals and hashCode both use exactly the two fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class Dimensions extends ObservableBase {
    private double height;
    private double width;

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double value) {
        this.height = value;
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
    }

    /**
     * Width comes first in the arguments even though height is assigned first, so callers must
     * pass width before height.
     */
    public Dimensions(double width, double height) {
        this.height = height;
        this.width = width;
    }

    @Override
    public String toString() {
        // The {0:0.0} pattern asks for one decimal place for each value, with width printed first.
        return StringHelper.format("Width = {0:0.0} Height = {1:0.0}", new Object[]{Double.valueOf(this.width), Double.valueOf(this.height)});
    }

    /**
     * Overwrites both fields of the target, so the target must not be null.
     */
    public void copyTo(Dimensions another) {
        another.height = this.height;
        another.width = this.width;
    }

    public Dimensions copy() {
        Dimensions clone = new Dimensions();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsDimensions(Dimensions other) {
        // Uses exact double comparison, so values that differ only by rounding are unequal.
        return other.height == this.height && other.width == this.width;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.height, this.width);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is rejected before the reference and type checks run.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (obj instanceof Dimensions) {
            return equalsDimensions((Dimensions) obj);
        }
        return false;
    }

    public Dimensions() {
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a Dimensions fails the cast with a ClassCastException.
        copyTo((Dimensions) target);
    }
}
