/*
 * Supplies LZW codes to LzwDecoderBase by reading them most significant bit first from chunks
 * returned by a BufferReader. readSource keeps a bit accumulator and fetches the next chunk
 * whenever the current one is used up. mask follows the current code width so each read yields
 * exactly getBits() bits.
 */
package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.buffers.BufferReader;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferKey;
import com.belvovio.parser.internal.c.a.n.internal.raster.DecodeResult;
import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentNullException;

public class LzwStreamDecoder extends LzwDecoderBase {

    private final BufferReader bufferReader;

    private int mask;

    /**
     * Holds 8 minus the number of unread bits left in bitBuffer, so the start value 8 means no
     * bits are buffered.
     */
    private int bitCount = 8;
    private int bitBuffer;
    private int bufferLength;
    private int bufferPos;

    private byte[] buffer;

    public LzwStreamDecoder(BufferReader bufferReader, int initialCodeSize) {
        super(initialCodeSize, 2);
        if (bufferReader == null) {
            throw new ArgumentNullException("bufferReader");
        }
        this.bufferReader = bufferReader;
        mask = (1 << getBits()) - 1;
    }

    @Override
    protected int adjustCode(int code) {
        return code - 1;
    }

    @Override
    protected DecodeResult readSource() {
        // For example, with 9-bit codes from an empty buffer, bitCount goes to 17, two bytes are
        // shifted in to bring it back to 1, and the code is the top 9 of those 16 bits; 7 bits
        // stay unread.
        bitCount += getBits();
        DecodeResult result = new DecodeResult();
        result.success = true;
        while (bitCount > 8) {
            if (bufferPos < bufferLength) {
                bitBuffer = (bitBuffer << 8) | ElementCaster.toInt(buffer[bufferPos], 6);
                bitCount -= 8;
                bufferPos++;
            } else {
                // A chunk is fetched only when the current one is used up; a read error ends the
                // loop and marks the result as failed.
                BufferKey key = bufferReader.read().copy();
                if (key.errorCode != 0) {
                    result.success = false;
                    result.errorMessage = key.errorMessage;
                    break;
                }
                buffer = key.data;
                bufferLength = key.length;
                bufferPos = 0;
            }
        }
        result.value = (bitBuffer >> (8 - bitCount)) & mask;
        return result;
    }

    @Override
    protected void updateMask() {
        // Keeps the mask in step with the current code width.
        mask = (1 << getBits()) - 1;
    }

}
