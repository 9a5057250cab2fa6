/*
 * Decodes 16-bit-per-channel RGB stored as differences into 64-bit pixels that hold 16 bits each
 * for alpha, red, green and blue, from the top down. Each 16-bit sample is added, modulo 65536, to
 * a running sum per channel kept in fields. The sums carry from row to row and through skipRow
 * until reset zeroes them, so rows must be processed in order. The byteOrder argument chooses the
 * byte order of each sample.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class DeltaRgb48LongDecoder extends BitPackedPixelWriter {
    /**
     * Bytes per pixel; only the first six are read.
     */
    private final int stride;
    private final boolean littleEndian;
    private int redSum;
    private int greenSum;
    private int blueSum;

    public DeltaRgb48LongDecoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area, int byteOrder) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.stride = pixelFormatBitsPerPixel / 8;
        // Only 0x4949 selects little-endian, and every other value reads samples big-endian.
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final long[] longOutput = TypeUtils.cast(result, long[].class);

        int currentRedSum = this.redSum;
        int currentGreenSum = this.greenSum;
        int currentBlueSum = this.blueSum;
        // The fields are copied into locals for the loop and written back once it ends.
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;

            if (littleEndian) {
                // Little-endian: the second byte of each pair is the high byte, so bytes 0x34 0x12
                // give 0x1234.
                r = ((0xFF & dataStream.readByte(byteOffset + 1)) << 8) | (0xFF & dataStream.readByte(byteOffset));
                g = ((0xFF & dataStream.readByte(byteOffset + 3)) << 8) | (0xFF & dataStream.readByte(byteOffset + 2));
                b = ((0xFF & dataStream.readByte(byteOffset + 5)) << 8) | (0xFF & dataStream.readByte(byteOffset + 4));
            } else {
                // Big-endian: the first byte is the high byte, so bytes 0x12 0x34 give 0x1234.
                r = ((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1));
                g = ((0xFF & dataStream.readByte(byteOffset + 2)) << 8) | (0xFF & dataStream.readByte(byteOffset + 3));
                b = ((0xFF & dataStream.readByte(byteOffset + 4)) << 8) | (0xFF & dataStream.readByte(byteOffset + 5));
            }

            // The mask keeps each sum within 16 bits: 0xFFF0 plus a delta of 0x0020 gives 0x10010,
            // which is stored as 0x0010.
            currentRedSum = 0xFFFF & (r + currentRedSum);
            currentGreenSum = 0xFFFF & (g + currentGreenSum);
            currentBlueSum = 0xFFFF & (b + currentBlueSum);
            // Alpha is always 0xFFFF, red fills bits 32 to 47, green bits 16 to 31 and blue bits 0
            // to 15, so sums 0x1234, 0x5678 and 0x9ABC give 0xFFFF123456789ABC.
            longOutput[outputPosition[0]++] =
                    (0xFFFFL << 48) |
                            (((long) currentRedSum) << 32) |
                            (((long) currentGreenSum & 0xFFFF) << 16) |
                            (((long) currentBlueSum & 0xFFFF));
            byteOffset += this.stride;
        }

        // Stored so the next row continues the running sums.
        this.redSum = currentRedSum;
        this.greenSum = currentGreenSum;
        this.blueSum = currentBlueSum;
    }

    @Override
    protected void reset() {
        this.redSum = 0;
        this.greenSum = 0;
        this.blueSum = 0;
    }

    @Override
    protected void skipRow(BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final boolean littleEndian = this.littleEndian;
        int currentRedSum = this.redSum;
        int currentGreenSum = this.greenSum;
        int currentBlueSum = this.blueSum;

        // Reads and accumulates exactly as decodeRow does, so the sums after skipping match the
        // sums after decoding the same pixels.
        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;

            if (littleEndian) {
                r = ((0xFF & dataStream.readByte(byteOffset + 1)) << 8) | (0xFF & dataStream.readByte(byteOffset));
                g = ((0xFF & dataStream.readByte(byteOffset + 3)) << 8) | (0xFF & dataStream.readByte(byteOffset + 2));
                b = ((0xFF & dataStream.readByte(byteOffset + 5)) << 8) | (0xFF & dataStream.readByte(byteOffset + 4));
            } else {
                r = ((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1));
                g = ((0xFF & dataStream.readByte(byteOffset + 2)) << 8) | (0xFF & dataStream.readByte(byteOffset + 3));
                b = ((0xFF & dataStream.readByte(byteOffset + 4)) << 8) | (0xFF & dataStream.readByte(byteOffset + 5));
            }

            currentRedSum = 0xFFFF & (r + currentRedSum);
            currentGreenSum = 0xFFFF & (g + currentGreenSum);
            currentBlueSum = 0xFFFF & (b + currentBlueSum);

            byteOffset += this.stride;
        }

        this.redSum = currentRedSum;
        this.greenSum = currentGreenSum;
        this.blueSum = currentBlueSum;
    }
}
