/*
 * Converts 16-bit little-endian RGB555 pixels into four-byte C, M, Y, K records. Each 5-bit
 * channel is scaled to 8 bits. Pure black and pure white map to fixed outputs, and every other
 * color goes through a black-extraction formula clamped to 0..255.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Rgb555ToCmykConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int j = 0; j < height; j++) {
            int i = srcOffset + (this.sourceLineSize * j);
            int t = (j * destStride) + destOffset;
            int r = 0;
            for (int w = 0; w < width; w++) {
                // Two source bytes, low first, form the word; red is bits 10-14, green 5-9 and
                // blue 0-4.
                int tmp = (src[i + r] & 255) | ((src[(i + r) + 1] & 255) << 8);
                // 8.2258... = 255 / 31 scales a 5-bit channel to 8 bits
                byte red = ObjectCasts.toByte(8.225806451612904d * ((tmp & 31744) >> 10) + 0.5d, 14);
                byte green = ObjectCasts.toByte(8.225806451612904d * ((tmp & 992) >> 5) + 0.5d, 14);
                // For example, a 5-bit value of 16 becomes 16 * 8.2258 + 0.5 ≈ 132.1, about 132.
                byte blue = ObjectCasts.toByte(8.225806451612904d * (tmp & 31) + 0.5d, 14);
                // All-zero RGB gives all-zero output. This branch also keeps 1 - minCMY from being
                // zero below, since minCMY reaches 1 only when every channel is 0.
                if (((blue & 255) | (green & 255) | (red & 255)) == 0) {
                    dest[t++] = 0;
                    dest[t++] = 0;
                    dest[t++] = 0;
                    dest[t++] = 0;
                } else if (((blue & 255) & (green & 255) & (red & 255)) == 255) {
                    dest[t++] = -1;
                    dest[t++] = -1;
                    dest[t++] = -1;
                    dest[t++] = -1;
                } else {
                    double computedC = 1.0d - ((red & 255) / 255.0d);
                    double computedM = 1.0d - ((green & 255) / 255.0d);
                    double computedY = 1.0d - ((blue & 255) / 255.0d);
                    // This works out to 1 minus the largest channel divided by 255.
                    double minCMY = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, computedC), computedM), computedY);
                    double c = (computedC - minCMY) / (1.0d - minCMY);
                    double m = (computedM - minCMY) / (1.0d - minCMY);
                    double y = (computedY - minCMY) / (1.0d - minCMY);
                    // (1 - c) * (1 - minCMY) equals 1 - computedC, so c2 comes back to about red,
                    // m2 to green and y2 to blue, while k is the largest channel. For example,
                    // pure red (255, 0, 0) gives 255, 0, 0, 255.
                    byte c2 = ObjectCasts.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - c) * (1.0d - minCMY))), 14);
                    byte m2 = ObjectCasts.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - m) * (1.0d - minCMY))), 14);
                    byte y2 = ObjectCasts.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - y) * (1.0d - minCMY))), 14);
                    byte k = ObjectCasts.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - minCMY))), 14);
                    dest[t++] = c2;
                    dest[t++] = m2;
                    dest[t++] = y2;
                    dest[t++] = k;
                }
                // Each source pixel is two bytes, and r restarts at 0 on every row.
                r += 2;
            }
        }
    }
}
