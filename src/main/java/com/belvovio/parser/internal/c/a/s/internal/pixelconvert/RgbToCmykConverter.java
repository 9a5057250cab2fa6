/*
 * Reads pixels in blue, green, red byte order and writes four bytes per pixel, worked out from
 * cyan, magenta, yellow and a black value equal to their minimum. Pure black and pure white get
 * fixed outputs; every other color goes through the general formula.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class RgbToCmykConverter extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = row * destLineSize + dstOffset;
            int bIdx = srcIdx;
            for (int col = 0; col < width; col++) {
                byte blue = src[bIdx++];
                byte green = src[bIdx++];
                byte red = src[bIdx++];
                // skip the bytes following the 24-bit color triple
                bIdx += (this.sourceBitsPerPixel - 24) / 8;
                // All-zero input is the only case where black reaches 1, so handling it here keeps
                // the divisions by 1 - black below from dividing by zero.
                if ((blue & 255) == 0 && (green & 255) == 0 && (red & 255) == 0) {
                    dst[dstIdx++] = 0;
                    dst[dstIdx++] = 0;
                    dst[dstIdx++] = 0;
                    dst[dstIdx++] = 0;
                } else if ((blue & 255) == 255 && (green & 255) == 255 && (red & 255) == 255) {
                    dst[dstIdx++] = -1;
                    dst[dstIdx++] = -1;
                    dst[dstIdx++] = -1;
                    dst[dstIdx++] = -1;
                } else {
                    double yellow = 1.0d - ((blue & 255) / 255.0d);
                    double magenta = 1.0d - ((green & 255) / 255.0d);
                    double cyan = 1.0d - ((red & 255) / 255.0d);
                    double black = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, cyan), magenta), yellow);
                    // (1 - cyanPart) * (1 - black) works out to 1 - cyan, so the first three
                    // outputs equal the red, green and blue inputs, and the fourth is 255*(1 -
                    // black), the largest of them. Example: B 0, G 128, R 255 gives 255, 128, 0,
                    // 255 before ObjectCasts.toByte.
                    double cyanPart = (cyan - black) / (1.0d - black);
                    double magentaPart = (magenta - black) / (1.0d - black);
                    double yellowPart = (yellow - black) / (1.0d - black);
                    dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - cyanPart) * (1.0d - black)))), 14);
                    dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - magentaPart) * (1.0d - black)))), 14);
                    dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - yellowPart) * (1.0d - black)))), 14);
                    dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - black)))), 14);
                }
            }
        }
    }
}
