package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

import com.belvovio.parser.internal.lib.imaging.engine.internal.drawing.BitMasks;
import com.belvovio.parser.internal.c.a.e.internal.drawing.MemoryUtils;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;

/**
 * Writes bits to a stream.
 */
public class BitWriter extends BitBuffer {
    // Stream to which bits are written.
    private final BlockSink sink;

    // Buffer into which bits are stored.
    private final byte[] buffer;

    // Upper limit of acceptable buffer length after which data should be flushed into the stream.
    private final int bufferLimit;

    // Number of bits which left to write in a single byte in the buffer.
    private int bitsLeft = 8;

    /**
     * Initializes a new instance of the {@link BitWriter} class.
     *
     * @param stream Stream in which bits are stored.
     * @param strip  Strip size from which the buffer is allocated.
     */
    public BitWriter(BlockSink stream, int strip) {
        sink = stream;

        // The buffer is sized from the strip, and the flush threshold below is measured against
        // this length.
        buffer = MemoryUtils.allocate(strip);
        bufferLimit = buffer.length;
    }

    /**
     * Aligns current bit position to the byte.
     */
    public void alignToByte() {
        // A partly filled byte is closed off, and its unused low bits stay zero. An already
        // aligned position is left unchanged.
        if (bitsLeft != 8) {
            bytePos++;
            bitsLeft = 8;
        }
    }

    /**
     * Closes current writer and flushes data into stream.
     */
    public void close() {
        // Any partial last byte is not counted in bytePos, so only whole bytes reach the sink
        // here.
        flushBuffer();
        sink.flush();
    }

    /**
     * Writes given bits into a stream.
     *
     * @param code Item which contains bits written to a stream.
     */
    public void writeBits(CodeTableEntry code) {
        // Bits are packed most significant first, so the high bits of the value go into the
        // current byte before the low bits.
        int bits = code.getBitCount();
        int value = code.getBits();
        // This loop handles a code longer than the space left in the current byte. For example,
        // with 11 bits and 3 left, the top 3 bits fill this byte and 8 bits carry over to the next
        // one.
        while (bits > bitsLeft) {
            // Write part of bits into buffer.
            buffer[bytePos] |= value >> bits - bitsLeft;

            // Move position in the buffer to the next byte.
            bits -= bitsLeft;
            bytePos++;
            bitsLeft = 8;
        }

        // Shift out bits we want to write.
        buffer[bytePos] |= (byte) ((value & BitMasks.MASKS[bits]) << (bitsLeft - bits));
        bitsLeft -= bits;
        // When the byte is exactly full, the position moves on so the next write starts on a fresh
        // byte.
        if (bitsLeft == 0) {
            // Move position in the buffer to the next byte.
            bytePos++;
            bitsLeft = 8;
        }

        // Flush buffer into a stream if more than (bufferLimit-3) bytes currently in the buffer.
        if (bytePos + 3 > bufferLimit)
            flushBuffer();
    }

    private void flushBuffer() {
        // If nothing is complete, the flush leaves the buffer untouched, including any partly
        // written byte.
        if (bytePos > 0) {
            sink.writeBlock(buffer, bytePos);
            // When aligned, the buffer is cleared so later writes, which OR bits in, start from
            // zero bits.
            if (bitsLeft == 8) {
                ArrayUtils.clear(buffer, 0, buffer.length);
            } else {
                // Copy last buffer's byte into first one.
                buffer[0] = buffer[bytePos];
                ArrayUtils.clear(buffer, 1, buffer.length - 1);
            }
            bytePos = 0;
        }
    }
}
