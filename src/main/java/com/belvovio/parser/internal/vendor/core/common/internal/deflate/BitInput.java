package com.belvovio.parser.internal.vendor.core.common.internal.deflate;

import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.vendor.core.common.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;

/**
 * Reads bits least significant first from a byte stream. bitsLeft counts bits already taken from
 * bitBuffer. A value of -1 means no byte is loaded, and 8 means the byte is used up.
 */
public class BitInput {
    public BitInput(StreamContainer input) {
        this.input = input;
        bitsLeft = -1;
    }

    /**
     * Byte-aligned reads drop any partly used byte, so the next readBits starts on a fresh byte.
     */
    public int read(byte[] buffer, int offset, int count) {
        reset();
        return input.read(buffer, offset, count);
    }

    public int readFrom(BufferCollection buffer, int offset, int count) {
        reset();
        return buffer.readFrom(input.getStream(), offset, count);
    }

    /**
     * Later bits land higher in the result. For 0xB5, readBits(3) gives 5 and leaves 0x16 with 5
     * bits unread. numBits of 0 returns 0 without reading.
     */
    public int readBits(int numBits) {
        int bitValue = 0;
        int shift = 0;
        int maxBits;

        // Perform the read in no more than 8-bit chunks.
        while (numBits > 0) {
            // Check there's at least one byte waiting
            if ((bitsLeft < 0) || (8 <= bitsLeft)) {
                bitBuffer = input.readByte();
                bitsLeft = 0;
                // readByte gives -1 at end of stream.
                if (bitBuffer == -1) {
                    throw new EndOfStreamException();
                }
            }

            // Determine how many bits can be resolved from this byte
            maxBits = (bitsLeft + numBits) - 8;
            // Takes only what is left of this byte; the rest comes from the next one.
            if (maxBits > 0) {
                maxBits = 8 - bitsLeft;
            } else {
                maxBits = numBits;
            }

            // Store the bits in the value temp variable.
            bitValue |= (bitBuffer & (BIT_MASKS[maxBits - 1] & 0xFF)) << shift;

            // Update counters
            shift += maxBits;
            numBits -= maxBits;
            bitsLeft += maxBits;

            // If the required number of bits were read and there are some left, we
            // should shift them right for subsequent reads
            if (bitsLeft < 8) {
                bitBuffer >>= maxBits;
            }
        }

        return bitValue;
    }

    public void reset() {
        bitsLeft = -1;
    }

    private final StreamContainer input;
    private int bitBuffer;
    private int bitsLeft;
    /**
     * Index k masks k+1 bits. The & 0xFF at use is needed because 0xff is -1 as a byte.
     */
    private static final byte[] BIT_MASKS = new byte[]{
            0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, (byte) 0xff
    };
}
