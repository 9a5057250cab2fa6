/*
 * Holds a bit reader's position, a bit offset and a count of buffered bits, which the scan
 * decoders pass to their bit-reading helpers and copy back afterwards. Copies are made field by
 * field, and two states are equal when both fields match.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.c.a.p.internal.types.EnumeratorBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

class DecoderState extends EnumeratorBase {
    public int bitOffset;
    public int bitCount;

    public DecoderState() {
    }

    public void copyTo(DecoderState target) {
        target.bitOffset = bitOffset;
        target.bitCount = bitCount;
    }

    public DecoderState copy() {
        DecoderState copy = new DecoderState();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(DecoderState other) {
        return other.bitOffset == bitOffset &&
                other.bitCount == bitCount;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        // The assert only fires with assertions enabled; otherwise a null argument returns false
        // here.
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof DecoderState)) return false;

        return matches((DecoderState) obj);
    }

    /**
     * a must not be null, since the comparison is made by calling a.equals(b).
     */
    public static boolean areEqual(DecoderState a, DecoderState b) {
        return a.equals(b);
    }


    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((DecoderState) o);
    }

}
