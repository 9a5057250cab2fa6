/*
 * Packs variable-length codes into a byte buffer, most significant bit first, and passes whole
 * bytes to a StatefulWriter. writeBits appends one CodeEntry, using its state as the bit length
 * and its count as the code value. It flushes when fewer than three bytes of room remain. finish
 * flushes what is left and then finishes the output.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.common.api.base.internal.imaging.DecimalUtil;

public class BitWriter extends BitBuffer {

    private final byte[] buffer;
    private final int bufferLimit;
    private final StatefulWriter output;
    /**
     * Free bits in buffer[byteIndex]; 8 means that byte is still empty.
     */
    private int bitsLeft = 8;

    public BitWriter(StatefulWriter output, int bufferSize) {
        this.output = output;
        this.buffer = AllocatorFactory.getShared(0).create(bufferSize);
        this.bufferLimit = this.buffer.length;
    }

    public final void alignToByte2() {
        // Pads a partly filled byte with zero bits by moving on to the next byte; an empty current
        // byte is left alone.
        if (bitsLeft != 8) {
            byteIndex++;
            bitsLeft = 8;
        }
    }

    public final void finish() {
        flushBuffer();
        output.finish();
    }

    public final void writeBits(CodeEntry entry) {
        int right = entry.getState();
        int left = entry.getCount();
        // Example: a 5-bit code with 3 bits left puts left >> 2, its top 3 bits, into this byte.
        // It then moves on, and its low 2 bits go to the top of the next byte below.
        while (right > bitsLeft) {
            buffer[byteIndex] |= left >> (right - bitsLeft);
            right -= bitsLeft;
            byteIndex++;
            bitsLeft = 8;
        }
        buffer[byteIndex] |= (byte) ((left & DecimalUtil.masks[right]) << (bitsLeft - right));
        bitsLeft -= right;
        if (bitsLeft == 0) {
            byteIndex++;
            bitsLeft = 8;
        }

        // Keeps at least three bytes of slack after byteIndex so that the next code can spill into
        // the following bytes.
        if (byteIndex + 3 > bufferLimit) {
            flushBuffer();
        }
    }

    private void flushBuffer() {
        if (byteIndex > 0) {
            // Only the completed bytes before byteIndex are written; a partial byte at byteIndex
            // stays in the buffer.
            output.write(buffer, byteIndex);
            // Bytes are filled with |=, so everything after the kept data must be zeroed before
            // further writes.
            if (bitsLeft == 8) {
                ArrayUtils.clear(buffer, 0, buffer.length);
            } else {
                // keep the partially written byte at the start of the buffer
                buffer[0] = buffer[byteIndex];
                ArrayUtils.clear(buffer, 1, buffer.length - 1);
            }
            byteIndex = 0;
        }
    }
}
