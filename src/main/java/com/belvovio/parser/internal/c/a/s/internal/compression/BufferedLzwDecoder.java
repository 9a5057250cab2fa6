/*
 * Feeds LzwDecoderBase with codes cut from byte chunks that a BufferReader hands out, reading most
 * significant bit first. Each readCode call tops up an int bit buffer one byte at a time, fetches
 * a new chunk when the current one is spent, and reports a failed fetch in the returned state
 * instead of a code.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.BufferReader;
import com.belvovio.parser.internal.streams2.RasterInfo;
import com.belvovio.parser.internal.streams2.RenderState;

public class BufferedLzwDecoder extends LzwDecoderBase {
    private final BufferReader bitReader;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPosition;
    /**
     * 8 minus this value is how many low bits of bitBuffer are still unread; 8 means no bits are
     * left over.
     */
    private int bitsRemaining = 8;
    private int bitBuffer;

    public BufferedLzwDecoder(BufferReader bitReader, int characterBits) {
        super(characterBits, 2);
        if (bitReader == null) {
            throw new ArgumentNullException("bufferReader");
        }

        this.bitReader = bitReader;
    }

    @Override
    protected int adjustMaxCode(int value) {
        return value - 1;
    }

    @Override
    protected RenderState readCode() {
        bitsRemaining += getCodeSize();
        RenderState result = new RenderState();
        result.visible = true;

        // Fill the bit buffer byte by byte, fetching the next chunk when the current one is used up.
        while (bitsRemaining > 8) {
            if (bufferPosition < bufferLength) {
                bitBuffer = (bitBuffer << 8) | (buffer[bufferPosition++] & 0xff);
                bitsRemaining -= 8;
            } else {
                RasterInfo info = bitReader.readNext().copy();

                // A non-zero height marks a failed fetch: its format text becomes the label and
                // visible is cleared, so decode stops without using the index.
                if (info.height != 0) {
                    result.visible = false;
                    result.label = info.format;
                    break;
                }

                buffer = info.data;
                bufferLength = info.width;
                bufferPosition = 0;
            }
        }

        // Example: with 9-bit codes and no bits left over, the count goes 17, 9, 1 over two bytes,
        // so the shift is 7 and the top 9 of the 16 buffered bits form the code.
        result.index = bitBuffer >> (8 - bitsRemaining) & getCodeMask();
        return result;
    }
}
