/*
 * Holds a decoder's bit buffer: bits keeps input with the newest bits at the low end, and bitCount
 * says how many of those low bits are still unread. The copy helpers copy both fields, so a caller
 * can work on a separate state, and equality compares only these two fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cloning.CloneableBase;

class BitState extends CloneableBase {
    /**
     * Only the low bitCount bits matter; takeBits and peekBits read downward from bit bitCount -
     * 1.
     */
    public int bits;
    public int bitCount;

    public BitState() {
    }

    public void copyTo(BitState target) {
        target.bits = bits;
        target.bitCount = bitCount;
    }

    public BitState copy() {
        BitState result = new BitState();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameBits(BitState other) {
        return other.bits == bits && other.bitCount == bitCount;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BitState)) {
            return false;
        }
        return sameBits((BitState) obj);
    }

    /**
     * Calls equals on a, so a must not be null.
     */
    public static boolean areEqual(BitState a, BitState b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Copies this object's fields into the argument, which must be a BitState or the cast throws
     * ClassCastException.
     */
    @Override
    public void CloneTo(Object souceObj) {
        BitState standardTypeSource = (BitState) souceObj;
        this.copyTo(standardTypeSource);
    }
}
