package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.types.TiffBaseObject;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.ObjectsHelper;

/**
 * Bit hold of the entropy decoder: new bytes are shifted into the low end of bits, and count is
 * how many of the lowest bits are still unread.
 */
class BitState extends TiffBaseObject {
    public int bits;
    public int count;

    public BitState() {
    }

    /**
     * Copies both fields, so the target then reads the same unread bits as this hold.
     */
    public void copyTo(BitState target) {
        target.bits = bits;
        target.count = count;
    }

    /**
     * Creates a memberwise clone of the object.
     *
     * @return The clone.
     */
    public BitState copy() {
        BitState clone = new BitState();
        copyTo(clone);
        return clone;
    }

    /**
     * Creating a memberwise clone of the object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(BitState other) {
        return other.bits == this.bits
                && other.count == this.count;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param right The object to compare with.
     */
    @Override
    public boolean equals(Object right) {
        assert (right != null);
        if (ObjectsHelper.referenceEquals(null, right))
            return false;
        if (ObjectsHelper.referenceEquals(this, right))
            return true;
        if (!(right instanceof BitState))
            return false;
        // Two holds are equal when both the buffered bits and the unread count match.
        return matches((BitState) right);
    }

    /**
     * Determines whether the specified instances are equal.
     *
     * @param objA The first object to compare.
     * @param objB The second object to compare.
     */
    public static boolean equal(BitState objA, BitState objB) {
        return objA.equals(objB);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object t1) {
        copyTo((BitState) t1);
    }
}
