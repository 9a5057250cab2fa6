/*
 * Converts four-byte pixels whose first three bytes are r, g and b into four output bytes c, m, y
 * and k scaled to 0..255. k is the minimum of c, m and y; each of c, m and y has k taken out and
 * is then divided by 1 - k.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class RgbToCmykSimpleConverter extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = dstOffset + row * destLineSize;

            int bIdx = srcIdx;
            for (int col = 0; col < width; col++) {
                byte r = src[bIdx++];
                byte g = src[bIdx++];
                byte b = src[bIdx++];

                bIdx++;     // skip one byte

                double c = 1.0d - (r & 0xff) / 255.0d;
                double m = 1.0d - (g & 0xff) / 255.0d;
                double y = 1.0d - (b & 0xff) / 255.0d;
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, c), m), y);

                double cf;
                double mf;
                double yf;
                // k lies within 0.001 of 1 only when all three input bytes are 0, since one byte
                // step is 1/255. The parts are then set to 0, which keeps the division by 1 - k
                // from running with zero.
                if (MathHelper.abs(k - 1.0d) < 0.001d) {
                    cf = 0;
                    mf = 0;
                    yf = 0;
                } else {
                    cf = (c - k) / (1.0d - k);
                    mf = (m - k) / (1.0d - k);
                    yf = (y - k) / (1.0d - k);
                }

                // Example: r 255, g 128, b 0 gives k 0 and outputs 0, about 127, 255 and 0 before
                // ObjectCasts.toByte.
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * cf))), 14);
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * mf))), 14);
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * yf))), 14);
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * k))), 14);
            }
        }
    }
}
