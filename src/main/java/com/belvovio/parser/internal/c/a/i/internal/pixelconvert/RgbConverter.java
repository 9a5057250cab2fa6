/*
 * Converts interleaved inverted CMYK pixels, four bytes each, into 24-bit RGB. Each byte is
 * flipped to 255 minus its value, and CmykConversions.cmykToRgb yields the red, green and blue
 * bytes.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

public class RgbConverter extends ColorConverter {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {
        int[] rgb = new int[3];
        int[] cmyk = new int[4];

        for (int y = 0; y < srcHeight; y++) {
            // Source rows start DEFAULT_FONT_SIZE bytes apart and destination rows dstStride bytes
            // apart. Both are recomputed from y, so any bytes left at a row's end are skipped.
            int sR = srcOffset + DEFAULT_FONT_SIZE * y;
            int dR = dstOffset + y * dstStride;

            int r = sR;
            int d = dR;

            for (int x = 0; x < srcWidth; x++) {
                cmyk[0] = 255 - (src[r++] & 0xFF);
                cmyk[1] = 255 - (src[r++] & 0xFF);
                cmyk[2] = 255 - (src[r++] & 0xFF);
                cmyk[3] = 255 - (src[r++] & 0xFF);
                CmykConversions.cmykToRgb(cmyk, rgb);

                dst[d++] = (byte) rgb[0];
                dst[d++] = (byte) rgb[1];
                dst[d++] = (byte) rgb[2];
            }
        }
    }
}
