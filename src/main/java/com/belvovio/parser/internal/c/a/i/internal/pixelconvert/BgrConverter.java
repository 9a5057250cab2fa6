/*
 * Converts interleaved inverted CMYK pixels, four bytes each, into 24-bit BGR rows. Each byte is
 * flipped to 255 minus its value, CmykConversions.cmykToRgb turns the four values into RGB, and
 * the channels are written in reverse order.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class BgrConverter extends ColorConverter {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {
        int rOffset = srcOffset;

        int[] rgb = new int[3];
        int[] cmyk = new int[4];

        for (int y = 0; y < srcHeight; y++) {
            int dR = y * dstStride + dstOffset;
            int r = rOffset;
            int d = dR;
            for (int x = 0; x < srcWidth; x++) {
                cmyk[0] = 255 - (src[r++] & 0xFF);
                cmyk[1] = 255 - (src[r++] & 0xFF);
                cmyk[2] = 255 - (src[r++] & 0xFF);
                cmyk[3] = 255 - (src[r++] & 0xFF);
                CmykConversions.cmykToRgb(cmyk, rgb);

                dst[d++] = (byte) rgb[2];
                dst[d++] = (byte) rgb[1];
                dst[d++] = (byte) rgb[0];
            }
            // Source rows are DEFAULT_FONT_SIZE bytes apart, while destination rows start at
            // dstStride multiples of y, so the two buffers can differ in row padding.
            rOffset += DEFAULT_FONT_SIZE;
        }
    }
}
