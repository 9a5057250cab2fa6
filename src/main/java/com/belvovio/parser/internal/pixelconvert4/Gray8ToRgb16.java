/*
 * Packs gray levels into 16-bit pixels made of three equal 5-bit fields, written low byte first,
 * two destination bytes per pixel, row by row.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class Gray8ToRgb16 extends PixelConverter {
    public Gray8ToRgb16(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < h; ++y) {
            int outPtr = dstOffset + dstStride * y;
            int inPtr = srcOffset + sourceLineSize * y;
            for (int x = 0; x < w; ++x) {
                // Only the byte at inPtr + 2x is read, so every other source byte is used; masking
                // with 0xFF gives an unsigned level from 0 to 255.
                int s0 = src[inPtr + x * 2] & 0xFF;
                
                // Replicates the gray level into the three 5-bit color fields.
                int col = (((int)(s0 / (255 / 31.0) + 0.5)) & 0x1f) |
                        ((((int)(s0 / (255 / 31.0) + 0.5)) & 0x1f) << 5) |
                        ((((int)(s0 / (255 / 31.0) + 0.5)) & 0x1f) << 10);
                // Dividing by 255/31 and adding 0.5 rounds the level to 0..31, so col never
                // exceeds 0x7FFF. Example: s0 = 255 gives 31.5, truncated to 31 in each field, so
                // col = 0x7FFF, stored as 0xFF then 0x7F; s0 = 128 gives about 16.06, which
                // becomes 16.
                dst[outPtr++] = (byte) (col & 0x00FF);
                dst[outPtr++] = (byte)((col & 0xFF00) >> 8);
            }
        }
    }
}
