/*
 * Packs variable-width codes most-significant-bit first into a 255-byte buffer and hands each full
 * buffer to the output sink as one block. finish writes the end code, the remaining whole bytes
 * and any leftover bits in a last byte, then terminates the sink and clears the bit state so the
 * writer starts again from empty.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflate;

import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;

public class BitWriter extends NativeImage {
    private int bitCount, bitBuffer, pendingCount;
    private byte[] buffer = new byte[255];

    public BitWriter(BlockSink output, int pageLength) { super(output, pageLength, 2); }

    @Override
    public void finish(int clip) {
        super.finish(clip);
        writeCode(getEndCode());
        if (pendingCount > 0) flushBuffer(pendingCount);
        pendingCount = 0;
        // left-align the remaining bits in a last byte
        if (bitCount > 0) buffer[pendingCount++] = (byte) (bitBuffer << 8 - bitCount);
        getOutput().writeBlock(buffer, pendingCount);
        getOutput().terminate(clip);
        bitCount = 0;
        pendingCount = 0;
        bitBuffer = 0;
    }

    @Override
    protected int codeLimit(int limit) { return limit - 1; }

    @Override
    protected void writeCode(int code) {
        bitBuffer = bitBuffer << getCodeSize() | code;
        bitCount += getCodeSize();
        while (bitCount >= 8) {
            // Takes the top eight of the bitCount pending bits; e.g. with 10 bits pending it
            // shifts right by 2, and the byte cast keeps only the low eight of those.
            buffer[pendingCount++] = (byte)(bitBuffer >> bitCount - 8);
            if (pendingCount == buffer.length) {
                flushBuffer(pendingCount);
                buffer = new byte[255];
                pendingCount = 0;
            }
            bitCount -= 8;
        }
    }

    private void flushBuffer(int count) { getOutput().writeBlock(buffer, count); }
}
