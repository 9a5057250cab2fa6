/*
 * Converts 4-byte Y, Cb, Cr, alpha pixels to 4-byte pixels whose three color bytes are inverted
 * and whose alpha is copied through unchanged. It covers height rows of width pixels, stepped by
 * the inherited sourceLineSize field and by destinationStride.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class YCbCrAlphaConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;
            int sourceIndex = sourceRow;

            for (int x = 0; x < width; ++x) {
                byte luma = source[sourceIndex++];
                byte cb = source[sourceIndex++];
                byte cr = source[sourceIndex++];
                byte alpha = source[sourceIndex++];
                // Inverted YCbCr to RGB, clamped to 0..255.
                double first = 255.0D - ((double) (luma & 255) + (double) (cr & 255) * 1.402D - 179.456D);
                // The first two offsets equal the chroma factors times 128: 1.402 × 128 = 179.456
                // and (0.34414 + 0.71414) × 128 = 135.45984, so chroma bytes of 128 add nothing
                // there. For example, Y 255 with Cb and Cr at 128 gives 0 for the first two
                // outputs, and Y 0 gives 255.
                double second = 255.0D - ((double) (luma & 255) - 0.34414D * (double) (cb & 255) - 0.71414D * (double) (cr & 255) + 135.45984D);
                double third = 255.0D - ((double) (luma & 255) + 1.7718D * (double) (cb & 255) - 226.816D);
                // Clamping before ObjectCasts.toByte keeps each value within 0..255 even when a
                // chroma term pushes it past either end.
                destination[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0D, MathHelper.min(255.0D, first))), 14);
                destination[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0D, MathHelper.min(255.0D, second))), 14);
                destination[destinationIndex++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0D, MathHelper.min(255.0D, third))), 14);
                // Alpha goes out as the fourth byte, just as it was read.
                destination[destinationIndex++] = alpha;
            }
        }

    }
}
