/*
 * Turns four-byte pixels into two-byte 5-5-5 values. Each channel is computed as 255*(1-c)*(1-k),
 * which works out to the channel byte times the fourth byte divided by 255. The result is cut to
 * five bits and packed with blue lowest and red in bits 10 to 14.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class CmykToRgb555Converter extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = dstOffset + row * destLineSize;

            for (int col = 0; col < width; col++) {
                int bIdx = col * 4 + srcIdx;
                // c, m, y and k are one minus byte/255, so a byte of 255 gives 0 and a byte of 0
                // gives 1; with a fourth byte of 255, a channel byte of 200 yields 200.0.
                double c = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                double m = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                double y = 1.0d - (src[bIdx++] & 0xff) / 255.0d;
                double k = 1.0d - (src[bIdx] & 0xff) / 255.0d;

                // Clamping to 0..255 keeps the value in byte range for ObjectCasts.toByte; the &
                // 255 below then reads it back as unsigned.
                byte r = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - c) * (1.0d - k)))), 14);
                byte g = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - m) * (1.0d - k)))), 14);
                byte b = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - y) * (1.0d - k)))), 14);

                int pixel = (0x1f & ObjectCasts.toInt32(Double.valueOf((b & 255) / 8.225806451612904d + 0.5d), 14))
                        | ((0x1f & ObjectCasts.toInt32(Double.valueOf((g & 255) / 8.225806451612904d + 0.5d), 14)) << 5)
                        | ((0x1f & ObjectCasts.toInt32(Double.valueOf((r & 255) / 8.225806451612904d + 0.5d), 14)) << 10);

                // Stored little-endian: the low byte comes first, then bits 8 to 15, whose top bit
                // is always zero because red ends at bit 14.
                dst[dstIdx++] = (byte) ((pixel & 0x000000FF));
                dst[dstIdx++] = (byte) ((pixel & 0x0000FF00) >> 8);
            }
        }
    }
}
