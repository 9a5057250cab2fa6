/*
 * Holds two bytes compared by value: equals and hashCode look only at A and B, and copy, Clone and
 * CloneTo duplicate them through copyTo.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.objects.TiffBaseObject;
import com.belvovio.parser.internal.primitives.ObjectsHelper;

/**
 * Simple byte pair container class.
 */
public class BytePair extends TiffBaseObject {
    byte A;
    byte B;

    public BytePair() {
    }

    /**
     * A goes to bits 16–23 and B to bits 0–7 as unsigned values, so two different pairs never
     * share a hash.
     */
    @Override
    public int hashCode() {
        return ((A & 0xff) << 16) | (B & 0xff);
    }

    BytePair(byte a, byte b) {
        this.A = a;
        this.B = b;
    }

    public void copyTo(BytePair target) {
        target.A = this.A;
        target.B = this.B;
    }

    public BytePair copy() {
        BytePair copy = new BytePair();
        this.copyTo(copy);
        return copy;
    }

    private boolean sameAs(BytePair other) {
        return other.A == this.A && other.B == this.B;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectsHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectsHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BytePair)) {
            return false;
        }
        return sameAs((BytePair) obj);
    }

    /**
     * left must be non-null because equals is called on it; a null right gives false.
     */
    public static boolean areEqual(BytePair left, BytePair right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * target must be a BytePair, otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((BytePair) target);
    }
}
