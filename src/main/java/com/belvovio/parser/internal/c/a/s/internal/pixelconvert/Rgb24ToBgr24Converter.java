/*
 * Swaps red and blue while packing. Each source pixel takes four bytes, of which the first three
 * are read, and each dest pixel is three bytes in B, G, R order.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class Rgb24ToBgr24Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int j = 0; j < height; j++) {
            // Rows start sourceLineSize bytes apart in src and destStride bytes apart in dest.
            int i = srcOffset + (this.sourceLineSize * j);
            int t = (destStride * j) + destOffset;
            int r = i;
            for (int w = 0; w < width; w++) {
                byte red = src[r++];
                byte green = src[r++];
                byte blue = src[r++];
                // skip the fourth byte of the source pixel
                r++;
                dest[t++] = blue;
                dest[t++] = green;
                dest[t++] = red;
            }
        }
    }
}
