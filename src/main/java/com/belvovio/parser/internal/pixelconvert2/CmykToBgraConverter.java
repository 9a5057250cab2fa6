/*
 * Converts source pixels into four output bytes each. It reads three bytes per pixel, inverts them
 * to fractions c, m and i, and takes their minimum as k. It then normalizes each fraction against
 * k before scaling to 0–255. The source color space is validated once per call before any row is
 * read.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The type Cmyk to bgra converter.
 */
public class CmykToBgraConverter extends ColorConverter {

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize) {
        this.sourceColorSpace.validate();

        for (int y = 0; y < height; y++) {
            int oldIndex = sourceOffset + (y * this.sourceLineSize);
            int newIndex = destOffset + (y * destSize);
            int temp = oldIndex;
            for (int x = 0; x < width; x++) {
                // Inverts the byte into a fraction: byte 255 gives 0.0 and byte 0 gives 1.0.
                double c = 1.0d - ((double) (source[temp++] & 255) / 255.0d);
                double m = 1.0d - ((double) (source[temp++] & 255) / 255.0d);
                double i = 1.0d - ((double) (source[temp++] & 255) / 255.0d);
                // Because 1.0 is the upper limit of every fraction, k is in effect the smallest of
                // c, m and i.
                double k = MathUtil.min(MathUtil.min(MathUtil.min(1.0d, c), m), i);
                double r;
                double g;
                double b;
                // When k is within 0.001 of 1 (all three bytes near 0), 1 − k is almost zero. The
                // outputs are set to 0 instead of dividing.
                if (MathUtil.abs(k - 1.0d) < 0.001d) {
                    r = 0.0d;
                    g = 0.0d;
                    b = 0.0d;
                } else {
                    // Example: bytes 0, 128 and 255 give c = 1, m ≈ 0.498, i = 0 and k = 0. So r =
                    // 1, g ≈ 0.498 and b = 0.
                    r = (c - k) / (1.0d - k);
                    g = (m - k) / (1.0d - k);
                    b = (i - k) / (1.0d - k);
                }
                int i142 = 14;
                dest[newIndex++] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * r))), i142);
                dest[newIndex++] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * g))), i142);
                dest[newIndex++] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * b))), i142);
                // The fourth byte carries k scaled to 0–255, clamped like the other three.
                dest[newIndex++] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * k))), i142);

            }
        }
    }
}
