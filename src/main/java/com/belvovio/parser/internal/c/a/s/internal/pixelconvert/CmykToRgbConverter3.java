/*
 * Converts four-byte pixels into three-byte pixels, each output byte being 255*(1-c)*(1-k) clamped
 * to 0..255. bIdx runs on through the row, so pixels are read back to back from offset with no
 * gap.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class CmykToRgbConverter3 extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        NumericUtil.getPixelStride();
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = dstOffset + row * destLineSize;

            int bIdx = srcIdx;
            for (int col = 0; col < width; col++) {
                double c = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                double m = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                double y = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                double k = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                // Example: a first byte of 128 and a fourth byte of 255 give c about 0.498 and k
                // 0, so 255*(128/255)*1 = 128.0 before ObjectCasts.toByte.
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0d * (1.0d - c) * (1.0d - k), 0.0d, 255.0d)), 14);
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0d * (1.0d - m) * (1.0d - k), 0.0d, 255.0d)), 14);
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0d * (1.0d - y) * (1.0d - k), 0.0d, 255.0d)), 14);
            }
        }
    }

    /**
     * Bounds a value to [min, max]; NaN fails both tests and is returned unchanged.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }
}
