/*
 * Expands 16-bit packed pixels into 4-byte pixels in blue, green, red, alpha order, with alpha
 * always 0xFF. Each source pixel is two bytes, low byte first. convertPrimary reads three 5-bit
 * channels, and convertSecondary reads a 5-6-5 layout. Both walk height rows of width pixels,
 * stepping source rows by the inherited sourceLineSize field and destination rows by
 * destinationStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Bgr16Converter extends DualModeTransform {
    @Override
    protected void convertPrimary(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                // There are two source bytes per pixel, so pixel x starts at byte 2x of its row.
                int byteOffset = x * 2;
                // 5 bits per channel
                int pixel = source[sourceRow + byteOffset] & 255 | (source[sourceRow + byteOffset + 1] & 255) << 8;
                // Red is bits 10-14, green bits 5-9 and blue bits 0-4; bit 15 isn't read. Each
                // 0..31 value is scaled up and 0.5 is added before ObjectCasts.toByte: 31 gives 31
                // × 8.2258... + 0.5 = 255.5, and 16 gives about 132.1.
                byte red = ObjectCasts.toByte(Double.valueOf(8.225806451612904D * (double) ((pixel & '\u7c00') >> 10) + 0.5D), 14);
                byte green = ObjectCasts.toByte(Double.valueOf(8.225806451612904D * (double) ((pixel & 992) >> 5) + 0.5D), 14);
                byte blue = ObjectCasts.toByte(Double.valueOf(8.225806451612904D * (double) (pixel & 31) + 0.5D), 14);
                destination[destinationIndex++] = blue;
                destination[destinationIndex++] = green;
                destination[destinationIndex++] = red;
                // -1 is the byte 0xFF, an opaque alpha.
                destination[destinationIndex++] = -1;
            }
        }

    }

    @Override
    protected void convertSecondary(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                int byteOffset = x * 2;
                // 5 bits red, 6 bits green, 5 bits blue
                int pixel = source[sourceRow + byteOffset] & 255 | (source[sourceRow + byteOffset + 1] & 255) << 8;
                // Red takes bits 11-15 and blue bits 0-4, scaled as in convertPrimary. Green has
                // six bits (5-10), so it uses a smaller factor: 63 gives 63 × 4.0476... + 0.5 =
                // 255.5.
                byte red = ObjectCasts.toByte(Double.valueOf(8.225806451612904D * (double) ((pixel & '\uf800') >> 11) + 0.5D), 14);
                byte green = ObjectCasts.toByte(Double.valueOf(4.0476190476190474D * (double) ((pixel & 2016) >> 5) + 0.5D), 14);
                byte blue = ObjectCasts.toByte(Double.valueOf(8.225806451612904D * (double) (pixel & 31) + 0.5D), 14);
                destination[destinationIndex++] = blue;
                destination[destinationIndex++] = green;
                destination[destinationIndex++] = red;
                destination[destinationIndex++] = -1;
            }
        }

    }
}
