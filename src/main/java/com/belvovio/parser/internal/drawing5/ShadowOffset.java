/*
 * Holds a shadow's distance and direction as a value with copying and field-by-field equality.
 * copy, clone and Clone each build a new instance through copyTo, and CloneTo writes this object's
 * values into an existing one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class ShadowOffset extends ObservableBase {
    double distance;
    float direction;

    public ShadowOffset() {
    }

    public ShadowOffset(double distance, float direction) {
        this.distance = distance;
        this.direction = direction;
    }

    public void copyTo(ShadowOffset shadowOffset) {
        shadowOffset.distance = this.distance;
        shadowOffset.direction = this.direction;
    }

    public ShadowOffset copy() {
        ShadowOffset result = new ShadowOffset();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Uses primitive ==, so a NaN distance or direction makes two distinct objects unequal even
     * when one is a copy of the other.
     */
    private boolean valuesEqual(ShadowOffset shadowOffset) {
        return shadowOffset.distance == this.distance && shadowOffset.direction == this.direction;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that valuesEqual compares.
        return HashUtils.combine(this.distance, this.direction);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (obj instanceof ShadowOffset) {
            return valuesEqual((ShadowOffset) obj);
        }
        return false;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The argument must be a ShadowOffset: any other type throws ClassCastException, and null
        // passes the cast but throws NullPointerException inside copyTo.
        copyTo((ShadowOffset) obj);
    }
}
