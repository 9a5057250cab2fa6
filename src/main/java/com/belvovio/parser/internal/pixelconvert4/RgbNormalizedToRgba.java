/*
 * Turns each one-byte source pixel into four output bytes by a subtractive split. Inverted values
 * (1 minus byte/255) give k as their minimum, and the other three outputs are each value's excess
 * over k divided by 1 - k. Source pixel x is one byte at the row start plus x, and the destination
 * advances four bytes per pixel.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class RgbNormalizedToRgba extends PixelConverter {
    public RgbNormalizedToRgba(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {

        for (int y = 0; y < h; ++y) {
            int inPtr = srcOffset + sourceLineSize * y;
            int outPtr = dstOffset + dstStride * y;
            for (int x = 0; x < w; ) {
                double r = 1 - (src[x + inPtr] & 0xFF) / 255.0;
                double g = 1 - (src[x + inPtr] & 0xFF) / 255.0;
                double b = 1 - (src[x + inPtr] & 0xFF) / 255.0;

                // Each inverted value lies between 0 and 1, so the bound of 1 only matters when
                // all three values are 1. Example: inverted values 0.2, 0.5 and 0.8 give k = 0.2.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1, g), b), r);
                double c, m, yy;
                // When k is within 0.001 of 1, 1 - k is nearly zero, so the three outputs are set
                // to 0 rather than divided by it.
                if (MathHelper.abs(k - 1) < 0.001) {
                    c = m = yy = 0;
                } else {
                    // The pairing is c from g, m from b and yy from r. Example: g = 0.5 and k =
                    // 0.2 give (0.5 - 0.2) / 0.8 = 0.375, later stored as 95, because 95.625 is
                    // truncated.
                    c = (g - k) / (1 - k);
                    m = (b - k) / (1 - k);
                    yy = (r - k) / (1 - k);
                }
                
                // Values are clamped to 0..255 before the cast, so the cast never wraps around;
                // 255 is stored as 0xFF.
                dst[outPtr++] = (byte) MathHelper.max(0, MathHelper.min(255, c * 255));
                dst[outPtr++] = (byte) MathHelper.max(0, MathHelper.min(255, m * 255));
                dst[outPtr++] = (byte) MathHelper.max(0, MathHelper.min(255, yy * 255));
                dst[outPtr++] = (byte) MathHelper.max(0, MathHelper.min(255, k * 255));
                
                // x advances once per pixel, after all four bytes are written.
                x += 1;
            }
        }
    }
}
