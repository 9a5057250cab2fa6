/*
 * Packs codes from LzwEncoderBase most significant bit first into 255-byte chunks handed to the
 * BufferProcessor. emit appends each code at the current width and writes out a chunk as soon as
 * it fills. finish emits the end-of-information code, writes what remains including a final
 * partial byte, passes paddingBits to the processor's finish, and clears the bit state.
 */
package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.buffers.BufferProcessor;
import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;

public class LzwStreamEncoder extends LzwEncoderBase {

    private byte[] outBuffer = new byte[255];
    private int bitCount;
    private int bitAccumulator;
    private int outLength;

    /**
     * Initializes a new instance of the LzwEncoder class
     *
     * @param bufferProcessor  buffer processor.
     * @param initialCodeSize The size of the code when encoding starts.
     */
    public LzwStreamEncoder(BufferProcessor bufferProcessor, int initialCodeSize) {
        super(bufferProcessor, initialCodeSize, 2);
    }

    @Override
    public void finish(int paddingBits) {
        super.finish(paddingBits);
        emit(getEndOfInformation());
        if (outLength > 0) {
            writeBuffer(outLength);
        }
        outLength = 0;
        if (bitCount > 0) {
            // Left-aligns the leftover bits and fills the rest with zero bits; for example, 3
            // leftover bits are shifted left by 5.
            outBuffer[outLength++] = ElementCaster.toByte(bitAccumulator << (8 - bitCount), 9);
        }
        // Called even when there is nothing left to write, so the processor always gets a final
        // encode before finish.
        getProcessor().encode(outBuffer, outLength);
        getProcessor().finish(paddingBits);
        bitCount = 0;
        outLength = 0;
        bitAccumulator = 0;
    }

    @Override
    protected int adjustCode(int code) {
        return code - 1;
    }

    @Override
    protected void emit(int k) {
        // Adds the code below the bits already waiting; each pass of the loop below takes the top
        // 8 of the bitCount waiting bits.
        bitAccumulator = bitAccumulator << getBits() | k;
        bitCount += getBits();
        while (bitCount >= 8) {
            outBuffer[outLength++] = ElementCaster.toByte(bitAccumulator >> (bitCount - 8), 9);
            if (outLength == outBuffer.length) {
                writeBuffer(outLength);
                // Starts a new 255-byte array for the next chunk once a full one has been written.
                outBuffer = new byte[255];
                outLength = 0;
            }
            bitCount -= 8;
        }
    }

    private void writeBuffer(int size) {
        getProcessor().encode(outBuffer, size);
    }

}
