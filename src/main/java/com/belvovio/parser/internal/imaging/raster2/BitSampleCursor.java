/*
 * Reads and writes one-bit samples packed eight to a byte, most significant bit first. It moves to
 * the next byte after bit 0 and jumps to the next row on skipRow.
 */
package com.belvovio.parser.internal.imaging.raster2;

public class BitSampleCursor extends SampleCursor {

    /**
     * Holds the bit about to be used in the current byte: 7 is the leftmost, and reaching -1 moves
     * on to the next byte.
     */
    private int bitIndex = 7;

    public BitSampleCursor(int width, int rowBytes, byte[] data) {
        super(width, rowBytes, data);
    }

    @Override
    public void writeSample(byte value) {
        // OR only sets bits, so a bit already 1 in the buffer stays 1, and value should be 0 or 1.
        this.data[this.position] |= value << bitIndex;
        this.bitIndex--;
        if (this.bitIndex == -1) {
            this.bitIndex = 7;
            this.position++;
        }
    }

    @Override
    public byte readSample() {
        byte value = (byte) (this.data[this.position] >> this.bitIndex & 1);
        this.bitIndex--;
        if (this.bitIndex == -1) {
            this.bitIndex = 7;
            this.position++;
        }
        return value;
    }

    @Override
    public void skipRow() {
        this.bitIndex = 7;
        // rowBytes is added after the bytes the row consumed, and the extra 1 skips a partly used
        // last byte; for example, width 10 leaves position one byte in before rowBytes+1 is added.
        if (this.width % 8 == 0) {
            this.position += rowBytes;
        } else {
            this.position += rowBytes + 1;
        }
    }
}
