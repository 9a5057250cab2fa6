/*
 * Holds the decoder's pending input bits as a value and count pair that HuffmanDecoderBase fills
 * and drains. It supports copying, cloning and field-by-field equality, so a holder can be
 * snapshotted or written back.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.export.html.core.internal.common.CloneBase;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

class BitBuffer extends CloneBase {
    /**
     * Pending bits sit in the low bitCount bits, with the newest byte lowest; any bits above that
     * are stale and are masked off when read.
     */
    public int value;
    public int bitCount;

    public BitBuffer() {
    }

    public void copyTo(BitBuffer instance) {
        instance.value = this.value;
        instance.bitCount = this.bitCount;
    }

    public BitBuffer copy() {
        BitBuffer clone = new BitBuffer();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(BitBuffer other) {
        return other.value == this.value && other.bitCount == this.bitCount;
    }

    @Override
    public boolean equals(Object instance) {
        // With assertions off, a null argument reaches the null check and yields false, whereas
        // areEqual fails with a NullPointerException when node1 is null.
        assert (instance != null);
        if (AnnotationTypes.referenceEquals(null, instance)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, instance)) {
            return true;
        }
        if (!(instance instanceof BitBuffer)) {
            return false;
        } else {
            return this.matches((BitBuffer) instance);
        }
    }

    public static boolean areEqual(BitBuffer node1, BitBuffer node2) {
        return node1.equals(node2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((BitBuffer) target);
    }
}
