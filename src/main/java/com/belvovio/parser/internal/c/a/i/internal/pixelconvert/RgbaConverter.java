/*
 * Converts inverted CMYK pixels into 32-bit RGBA using CmykConversions.cmykToRgb. A fifth source
 * byte is copied as alpha when the source format has five channels.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

public class RgbaConverter extends ColorConverter {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {
        // With five channels each source pixel is five bytes and its last byte becomes alpha;
        // otherwise pixels are four bytes and alpha is written as 255.
        boolean hasAlpha = sourceFormat.getChannelsCount() == 5;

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

                dst[d++] = (byte) rgb[0];
                dst[d++] = (byte) rgb[1];
                dst[d++] = (byte) rgb[2];
                dst[d++] = hasAlpha ? src[r++] : (byte) 255;
            }
        }
    }

    /**
     * Returns min or max when val lies outside that range, and val itself otherwise, including
     * NaN.
     */
    private static double clamp(double val, double min, double max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }

        return val;
    }
}
