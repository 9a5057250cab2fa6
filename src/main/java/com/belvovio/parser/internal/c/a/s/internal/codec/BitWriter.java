/*
 * Packs bit patterns into a byte buffer, most significant bit first, and passes the filled bytes
 * to a ByteSink. writeCode fills bytes and calls flushBuffer once fewer than three bytes of room
 * remain. flush drains the buffer and then flushes the sink. finishByte moves on to the next byte,
 * so the unused low bits of a partial byte are left as they are.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.c.a.s.internal.raster.BitMasks;
import com.belvovio.parser.internal.c.a.s.internal.streams.ByteSink;

public class BitWriter extends BitBuffer {
    private final ByteSink sink;
    private final byte[] buffer;
    private final int bufferLimit;
    /**
     * Free bits in the byte at bytePos; 8 means that byte has not been written yet.
     */
    private int bitsLeft = 8;

    public BitWriter(ByteSink sink, int size) {
        this.sink = sink;
        this.buffer = AllocatorFactory.getAllocator(0).allocate(size);
        this.bufferLimit = this.buffer.length;
    }

    public final void finishByte() {
        if (this.bitsLeft != 8) {
            ++this.bytePos;
            this.bitsLeft = 8;
        }

    }

    public final void flush() {
        this.flushBuffer();
        this.sink.flush();
    }

    public final void writeCode(CodeEntry entry) {
        // The entry's code is used as the bit count and its extra bits as the pattern.
        int bitLength = entry.getCode();
        int pattern = entry.getExtraBits();

        // Example: a 10-bit pattern with 3 bits free puts its top 3 bits in the current byte, and
        // the other 7 bits go into the high positions of the next byte, leaving bitsLeft at 1.
        while (bitLength > this.bitsLeft) {
            this.buffer[this.bytePos] = (byte) (this.buffer[this.bytePos] & 255 | pattern >> bitLength - this.bitsLeft);
            bitLength -= this.bitsLeft;
            ++this.bytePos;
            this.bitsLeft = 8;
        }

        this.buffer[this.bytePos] = (byte) (this.buffer[this.bytePos] & 255 | (byte) ((pattern & BitMasks.masks[bitLength]) << this.bitsLeft - bitLength) & 255);
        this.bitsLeft -= bitLength;
        if (this.bitsLeft == 0) {
            ++this.bytePos;
            this.bitsLeft = 8;
        }

        if (this.bytePos + 3 > this.bufferLimit) {
            this.flushBuffer();
        }

    }

    private void flushBuffer() {
        if (this.bytePos > 0) {
            this.sink.write(this.buffer, this.bytePos);
            // The buffer must be cleared because writeCode ORs into existing bytes rather than
            // overwriting them.
            if (this.bitsLeft == 8) {
                ArrayHelper2.clear(this.buffer, 0, this.buffer.length);
            } else {
                // keep the partly filled byte at the start of the buffer
                this.buffer[0] = this.buffer[this.bytePos];
                ArrayHelper2.clear(this.buffer, 1, this.buffer.length - 1);
            }

            this.bytePos = 0;
        }

    }
}
