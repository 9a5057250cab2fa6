/*
 * A mutable triple of floats with value copying, cloning and value-based equality and hashing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class GlyphMetrics3 extends ObservableBase {
    /**
     * The fields are public and mutable, and hashCode reads them. Changing a field after storing
     * the object in a hash-based collection changes its hash.
     */
    public float valueX;
    public float valueY;
    public float valueZ;

    public GlyphMetrics3() {
    }

    /**
     * Overwrites all three fields of the target. The target must not be null.
     */
    public void copyValuesTo(GlyphMetrics3 target) {
        target.valueX = this.valueX;
        target.valueY = this.valueY;
        target.valueZ = this.valueZ;
    }

    public GlyphMetrics3 createCopy() {
        GlyphMetrics3 copy = new GlyphMetrics3();
        this.copyValuesTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.createCopy();
    }

    private boolean valuesEqual(GlyphMetrics3 other) {
        // Uses exact float ==, so a NaN field makes two otherwise identical objects unequal, while
        // 0.0 and -0.0 compare equal.
        return other.valueX == this.valueX && other.valueY == this.valueY && other.valueZ == this.valueZ;
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.valueX, this.valueY, this.valueZ);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference((Object)null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else if (!(obj instanceof GlyphMetrics3)) {
            return false;
        } else {
            GlyphMetrics3 other = (GlyphMetrics3)obj;
            return this.valuesEqual(other);
        }
    }

    @Override
    public Object Clone() {
        return this.createCopy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if the target is not a GlyphMetrics3.
        this.copyValuesTo((GlyphMetrics3)target);
    }
}
