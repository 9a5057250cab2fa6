/*
 * Packs variable-length codes most significant bit first into a byte buffer and hands full bytes
 * to a Sink. writeBits ORs bits into place, so it relies on unwritten bytes being zero, which
 * flushBuffer restores after each flush. close writes only whole bytes, so finishByte must come
 * first for a partly filled last byte to be kept.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.bitio.Sink;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.BitMasks;

public class BitWriter extends BitBuffer {

    private final byte[] buffer;
    private final int capacity;
    private final Sink sink;
    private int bitsFree = 8;

    public BitWriter(Sink sink, int size) {
        this.sink = sink;
        this.buffer = ArrayAllocator.allocateBytes((long) size);
        this.capacity = this.buffer.length;
    }

    public void finishByte() {
        if (this.bitsFree != 8) {
            this.bytePos++;
            this.bitsFree = 8;
        }
    }

    public void close() {
        flushBuffer();
        this.sink.close();
    }

    public void writeBits(LengthCode lengthCode) {
        int bitLength = lengthCode.getSymbol();
        int bits = lengthCode.getExtraBits();
        // getSymbol serves as the bit count and getExtraBits as the value: with 3 bits free and
        // the 5 bits 10110, the loop puts 101 in the current byte, then 10 goes to the top of the
        // next.
        while (bitLength > this.bitsFree) {
            this.buffer[this.bytePos] = (byte) (this.buffer[this.bytePos] | (bits >> (bitLength - this.bitsFree)));
            bitLength -= this.bitsFree;
            this.bytePos++;
            this.bitsFree = 8;
        }
        this.buffer[this.bytePos] = (byte) (this.buffer[this.bytePos] | ((byte) ((bits & BitMasks.lowBitMasks[bitLength]) << (this.bitsFree - bitLength))));
        this.bitsFree -= bitLength;
        if (this.bitsFree == 0) {
            this.bytePos++;
            this.bitsFree = 8;
        }
        // Flushing here leaves at least three bytes of room past bytePos for the next write.
        if (this.bytePos + 3 > this.capacity) {
            flushBuffer();
        }
    }

    // Writes out the complete bytes and keeps a partly filled byte at the start.
    private void flushBuffer() {
        if (this.bytePos > 0) {
            this.sink.write(this.buffer, this.bytePos);
            if (this.bitsFree == 8) {
                ArrayUtil.clearBytes(this.buffer, 0, this.buffer.length);
            } else {
                this.buffer[0] = this.buffer[this.bytePos];
                ArrayUtil.clearBytes(this.buffer, 1, this.buffer.length - 1);
            }
            this.bytePos = 0;
        }
    }
}
