/*
 * Keeps a bit accumulator for subclasses: bits holds the pending bits in its low 32 bits, bitCount
 * says how many are valid, and byteIndex points into the subclass's byte data.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

abstract class BitBuffer {
    protected long bits;
    protected int bitCount;
    protected int byteIndex;

    public final int getBitCount() {
        return bitCount;
    }

    public final void consume(int count) {
        // Drops the lowest count bits by shifting right, after first treating bits as an unsigned
        // 32-bit value.
        this.bits = (this.bits & 0xffffffffl) >> count;

        bitCount -= count;
    }

    public final void alignToByte() {
        // bitCount - (bitCount & ~7) equals bitCount & 7; for example, 13 held bits drop 5 and
        // leave 8.
        consume(bitCount - (bitCount & ~0x7));
    }

    public final int peekBits(int count) {
        // Returns the low count bits without consuming them.
        return (int) (bits & 0xffffffffl & ((1 << count) - 1) & 0xffffffffl);
    }

    protected final void reset() {
        byteIndex = bitCount = 0;
        bits = 0;
    }
}
