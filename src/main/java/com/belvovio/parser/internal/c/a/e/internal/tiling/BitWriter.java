/*
 * Packs bit codes into bytes, most significant bit first, and hands each full byte to a
 * BigEndianWriter. Leftover bits carry across writeBits calls in bitBuffer and bitCount until
 * flush pads and clears them.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.Exception;

public class BitWriter {

    private final BigEndianWriter output;
    private int bitBuffer;
    private int bitCount;


    public BitWriter(BigEndianWriter output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public BigEndianWriter getOutput() {
        return this.output;
    }

    public void writeBits(int bits, int length) {
        if (length == 0) {
            throw new Exception("Attempt to write 0 bits");
        }

        int writeValue = bits;
        int tempLength = this.bitCount;
        writeValue = (writeValue & ((1 << length) - 1));
        tempLength += length;
        // Pending bits sit left-aligned from bit 23, and new bits go right after them; for
        // example, 5 pending bits plus 3 new ones fill bits 23..16, which become the next byte
        // out.
        int tempValue = (writeValue << (24 - tempLength)) | this.bitBuffer;
        while (tempLength >= 8) {
            int b = (tempValue >> 16) & 0xFF;
            this.writeByte((byte) b);
            // a 0xFF data byte is followed by a stuffed zero byte
            if (b == 0xFF) {
                this.writeByte((byte) 0);
            }

            tempValue <<= 8;
            tempLength -= 8;
        }

        this.bitBuffer = tempValue;
        this.bitCount = tempLength;
    }

    public void writeByte(byte b) {
        this.output.writeByte(b);
    }

    // pads the pending bits with ones and resets the buffer
    public void flush() {
        // With 3 bits pending, seven ones make 10 bits, so one byte goes out and the two surplus
        // ones are dropped by the reset; with none pending, nothing is written.
        this.writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
