/*
 * Converts inverted CMYK pixels to two-byte color values. Each pixel goes through
 * CmykConversions.cmykToRgb, and AlphaMaskPixelWriter.rgb565 packs the three channels into an int.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class Rgb565Converter extends ColorConverter {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {
        int[] rgb = new int[3];
        int[] cmyk = new int[4];

        for (int y = 0; y < srcHeight; y++) {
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

                int color = AlphaMaskPixelWriter.rgb565(rgb[0], rgb[1], rgb[2]);

                // The low byte is written first, so the value is stored little-endian, and any
                // bits above the low 16 are dropped.
                dst[d++] = (byte) (color & 0xFF);
                dst[d++] = (byte) ((color & 0xFF00) >> 8);
            }
        }
    }
}
