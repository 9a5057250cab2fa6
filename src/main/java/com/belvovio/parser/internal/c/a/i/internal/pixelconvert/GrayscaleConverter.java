/*
 * Converts inverted CMYK pixels to one-byte gray values. Each pixel runs through
 * CmykConversions.cmykToRgb, and the output is a weighted sum of red, green and blue.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class GrayscaleConverter extends ColorConverter {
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

                // The weights add up to 10000, so sum / 10000 is a weighted mean rounded half up.
                // For example, rgb (0, 0, 7) gives sum 5054, quotient 0 and remainder 5054, so the
                // output is 1.
                int sum = 2126 * rgb[0] + 7152 * rgb[1] + 722 * rgb[2];
                dst[d++] = (byte) (sum / 10000 + ((sum % 10000 >= 5000) ? 1 : 0));
            }
        }
    }
}
