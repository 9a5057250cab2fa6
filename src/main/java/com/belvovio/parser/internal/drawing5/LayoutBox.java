/*
 * Holds a weight and a BoxBounds. Copying, cloning and equality are all built on these two fields.
 * copy, clone, Clone and CloneTo all go through copyTo. equals and hashCode use the same fields,
 * so changing a box after it is used as a hash key changes its hash.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class LayoutBox extends ObservableBase {
    public float weight;

    public BoxBounds bounds;

    public LayoutBox() {
        bounds = new BoxBounds();
    }

    /**
     * Bounds are copied into the target's existing BoxBounds, so target.bounds must not be null.
     * CloneTo's cast fails for targets that are not a LayoutBox.
     */
    public void copyTo(LayoutBox target) {
        target.weight = this.weight;
        bounds.copyTo(target.bounds);
    }

    public LayoutBox copy() {
        LayoutBox target = new LayoutBox();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameState(LayoutBox other) {
        // Weights are compared with float ==, so a NaN weight never matches. Two separate boxes
        // with NaN weights are unequal even when one is a copy of the other.
        return other.weight == this.weight && ObjectUtils.areEqual(other.bounds, this.bounds);
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.weight, this.bounds);
    }

    @Override
    public boolean equals(Object thisOther) {
        if (ObjectUtils.referenceEquals(null, thisOther)) return false;
        if (ObjectUtils.referenceEquals(this, thisOther)) return true;
        if (!(thisOther instanceof LayoutBox)) return false;
        return sameState((LayoutBox) thisOther);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((LayoutBox) target);
    }
}
