/*
 * Reads and writes one bit per pixel in a byte array, most significant bit first, keeping a bit
 * index beside the inherited byte position; skip() ends a row by realigning to a fresh byte.
 */
package com.belvovio.parser.internal.c.a.s.internal.cursors;

public class BitCursor extends ByteCursor {
    private int bitIndex = 7;

    public BitCursor(int width, int step, byte[] data) {
        super(width, step, data);
    }

    @Override
    public void writeByte(byte value) {
        // Bits are ORed in and never cleared, so a bit already set in the buffer stays set.
        data[position] |= (value << bitIndex);
        bitIndex--;
        if(bitIndex == -1) {
            bitIndex = 7;
            position++;
        }
    }

    @Override
    public byte readByte() {
        byte value = (byte) ((data[position] >> bitIndex) & 0x01);
        bitIndex--;
        if (bitIndex == -1) {
            bitIndex = 7;
            position++;
        }
        return value;
    }

    @Override
    public void skip() {
        bitIndex = 7;
        // a row whose width is not a multiple of 8 ends inside a partly used byte
        if(width % 8 == 0) {
            position += step;
        }
        else {
            position += step + 1;
        }
    }
}
