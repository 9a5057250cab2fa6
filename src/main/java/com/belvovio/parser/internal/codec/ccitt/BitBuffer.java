/*
 * Holds the bit-level state shared by the reader and writer: a count of buffered bits, a byte
 * position and a 64-bit accumulator consumed from its low end.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

abstract class BitBuffer {

    protected int bitCount;
    protected int bytePos;
    protected long bitBuffer;

    public void skipBits(int count) {
        this.bitBuffer = TypeHelper.castToLong(TypeHelper.castToLong(this.bitBuffer, 10) >> count, 10);
        this.bitCount -= count;
    }

    public void alignToByte() {
        // bitCount & -8 rounds down to a multiple of eight, so 13 buffered bits drops 5 and keeps
        // 8.
        skipBits(this.bitCount - (this.bitCount & -8));
    }

    // Returns the lowest bits of the buffer without consuming them.
    public int readBits(int count) {
        return TypeHelper.castToInt(TypeHelper.castToLong(TypeHelper.castValue(this.bitBuffer, 10) & ((1 << count) - 1), 11), 11);
    }

    protected void reset() {
        this.bitCount = 0;
        this.bytePos = 0;
        this.bitBuffer = 0L;
    }
}
