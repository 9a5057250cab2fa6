/*
 * Converts four bytes per pixel to intermediate r, g and b, each 255*(1-c)*(1-k) clamped to
 * 0..255. It then remaps them through the inherited fixed-point lookupTable: each of three output
 * bytes sums three table entries and drops 16 fractional bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class CmykToRgbLutConverter extends LumaLookupConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = row * destLineSize + dstOffset;
            for (int col = 0; col < width; col++) {
                // Pixel starts are NumericUtil.getPixelStride() bytes apart, but four bytes are
                // read from each start, so a stride below four makes neighbouring pixels overlap.
                int bIdx = col * NumericUtil.getPixelStride() + srcIdx;
                double c = 1.0d - ((src[bIdx++] & 255) / 255.0d);
                double m = 1.0d - ((src[bIdx++] & 255) / 255.0d);
                double y = 1.0d - ((src[bIdx++] & 255) / 255.0d);
                double k = 1.0d - ((src[bIdx++] & 255) / 255.0d);
                byte r = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - c) * (1.0d - k)))), 14);
                byte g = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - m) * (1.0d - k)))), 14);
                byte b = ObjectCasts.toByte(Double.valueOf(MathHelper.max((double) 0, MathHelper.min((double) 255, 255.0d * (1.0d - y) * (1.0d - k)))), 14);
                // r, g and b index separate 256-entry blocks of lookupTable. The cast keeps only
                // the low eight bits of the sum shifted right by 16, so the table entries must
                // keep that sum within 0..255.
                dst[dstIdx++] = (byte) ((this.lookupTable[(r & 255) + 0] + this.lookupTable[(g & 255) + 256] + this.lookupTable[(b & 255) + 512]) >> 16);
                dst[dstIdx++] = (byte) ((this.lookupTable[(r & 255) + 768] + this.lookupTable[(g & 255) + 1024] + this.lookupTable[(b & 255) + 1280]) >> 16);
                dst[dstIdx++] = (byte) ((this.lookupTable[(r & 255) + 1280] + this.lookupTable[(g & 255) + 1536] + this.lookupTable[(b & 255) + 1792]) >> 16);
            }
        }
    }
}
