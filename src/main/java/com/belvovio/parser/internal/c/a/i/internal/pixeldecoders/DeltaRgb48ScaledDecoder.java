/*
 * Decodes 16-bit-per-channel RGB stored as differences, then reduces each running sum to 8 bits
 * and packs the result into opaque 32-bit ARGB ints. The sums stay at full 16-bit precision in
 * fields and only the output is scaled, so rounding does not build up from pixel to pixel. The
 * sums carry across decodeRow and skipRow calls until reset zeroes them, so rows must be processed
 * in order. A byteOrder of 0x4949 selects little-endian samples, and any other value reads them
 * big-endian.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;

public class DeltaRgb48ScaledDecoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;
    private int redSum;
    private int greenSum;
    private int blueSum;

    public DeltaRgb48ScaledDecoder(int pixelFormatBitsPerPixel, int width, int height, Rectangle area, int byteOrder) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        this.stride = pixelFormatBitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);

        // Working copies of the sums, written back after the loop.
        int currentRedSum = this.redSum;
        int currentGreenSum = this.greenSum;
        int currentBlueSum = this.blueSum;

        final boolean littleEndian = this.littleEndian;

        // Scales a 16-bit sample down to 8 bits
        final float scale = 0.0038910506F;

        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;

            // Little-endian pairs put the high byte second, so bytes 0x34 0x12 give 0x1234.
            if (littleEndian) {
                r = ((0xFF & dataStream.readByte(byteOffset + 1)) << 8) | (0xFF & dataStream.readByte(byteOffset));
                g = ((0xFF & dataStream.readByte(byteOffset + 3)) << 8) | (0xFF & dataStream.readByte(byteOffset + 2));
                b = ((0xFF & dataStream.readByte(byteOffset + 5)) << 8) | (0xFF & dataStream.readByte(byteOffset + 4));
            } else {
                r = ((0xFF & dataStream.readByte(byteOffset)) << 8) | (0xFF & dataStream.readByte(byteOffset + 1));
                g = ((0xFF & dataStream.readByte(byteOffset + 2)) << 8) | (0xFF & dataStream.readByte(byteOffset + 3));
                b = ((0xFF & dataStream.readByte(byteOffset + 4)) << 8) | (0xFF & dataStream.readByte(byteOffset + 5));
            }

            // Addition is modulo 65536, so 0xFFF0 plus 0x0020 leaves 0x0010.
            currentRedSum = 0xFFFF & (r + currentRedSum);
            currentGreenSum = 0xFFFF & (g + currentGreenSum);
            currentBlueSum = 0xFFFF & (b + currentBlueSum);

            // The running sum is scaled, not the delta: a sum of 0x8080 (32896) times scale is
            // 128.0, to which 0.5 is added before conversion, and 0xFFFF comes to about 255.
            r = TypeUtils.castToInt(currentRedSum * scale + 0.5f);
            g = TypeUtils.castToInt(currentGreenSum * scale + 0.5f);
            b = TypeUtils.castToInt(currentBlueSum * scale + 0.5f);

            // Caps each channel at 0xFF so that a value above 255 after scaling and rounding
            // cannot spill into the next channel's bits.
            if (r > 0xFF) r = 0xFF;
            if (g > 0xFF) g = 0xFF;
            if (b > 0xFF) b = 0xFF;

            // Alpha is always 0xFF, so channels 128, 64 and 255 give 0xFF8040FF.
            output[outputPosition[0]++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
            byteOffset += this.stride;
        }

        // Stored for the next row.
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

        // Only the 16-bit sums are updated here, with no scaling or output, but they end where
        // decodeRow would leave them.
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
