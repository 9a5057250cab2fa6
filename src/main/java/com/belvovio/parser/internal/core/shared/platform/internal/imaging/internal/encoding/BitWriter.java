/*
 * Packs variable-length codes most-significant-bit first into a byte buffer and hands finished
 * bytes to a ByteSink. writeBits ORs each code into the byte at the inherited index, and bitsLeft
 * counts the free low bits of that byte, where 8 means the byte is untouched. Once fewer than
 * three bytes remain, flushBuffer writes the finished bytes and moves any partial byte to the
 * front. flushBuffer writes only whole bytes, so a trailing partial byte reaches the stream
 * through flush only if alignToByte was called first.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.arrays.ByteArrayHelper;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.io.ByteSink;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.util.BitMasks;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.util.ByteArrays;

public class BitWriter extends DoubleItem {
    private final ByteSink stream;
    private final byte[] buffer;
    private final int bufferSize;
    private int bitsLeft;

    public BitWriter(ByteSink stream, int capacity) {
        // Start with all 8 bits of the first byte free.
        bitsLeft = 8;

        this.stream = stream;
        this.buffer = ByteArrays.create((long) capacity);
        this.bufferSize = buffer.length;
    }

    public void alignToByte() {
        if (bitsLeft != 8) {
            this.index++;
            bitsLeft = 8;
        }
    }

    public void flush() {
        flushBuffer();
        stream.flush();
    }

    public void writeBits(CodeEntry z) {
        int bitCount = z.getBitLength();
        int value = z.getCode();
        // Fill the free bits of the current byte and move on while the code does not fit
        while (bitCount > bitsLeft) {
            // Example: with 3 bits free and the 5-bit code 10110, value >> 2 gives 101 for the
            // free bits, and the low 2 bits go to the next byte.
            buffer[index] |= value >> (bitCount - bitsLeft);
            bitCount -= bitsLeft;
            this.index++;
            bitsLeft = 8;
        }

        buffer[this.index] |= (byte) ((value & BitMasks.masks[bitCount]) << (bitsLeft - bitCount));
        bitsLeft -= bitCount;
        if (bitsLeft == 0) {
            this.index++;
            bitsLeft = 8;
        }

        // Flushing while at least three bytes remain leaves room for the next code to run into the
        // bytes after the current one.
        if (this.index + 3 > bufferSize) {
            flushBuffer();
        }
    }

    private void flushBuffer() {
        if (index > 0) {
            stream.write(buffer, this.index);
            if (bitsLeft == 8) {
                // The buffer must be zeroed because codes are ORed in rather than stored.
                ByteArrayHelper.clear(buffer, 0, buffer.length);
            } else {
                // Keep the partly written byte at the start of the buffer
                buffer[0] = buffer[this.index];
                ByteArrayHelper.clear(buffer, 1, buffer.length - 1);
            }

            this.index = 0;
        }
    }
}
