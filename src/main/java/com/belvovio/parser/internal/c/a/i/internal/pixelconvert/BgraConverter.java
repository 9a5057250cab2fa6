/*
 * Converts inverted CMYK pixels into 32-bit BGRA. Each pixel's four color bytes are inverted,
 * converted with CmykConversions.cmykToRgb and written as blue, green and red, then alpha.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class BgraConverter extends ColorConverter {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {
        // A five-channel source carries alpha as a fifth byte per pixel; otherwise pixels are four
        // bytes wide.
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

                dst[d++] = (byte) rgb[2];
                dst[d++] = (byte) rgb[1];
                dst[d++] = (byte) rgb[0];
                // The read index only steps past a fifth byte when hasAlpha is set, which keeps
                // later pixels aligned; without alpha every output pixel is opaque 255.
                dst[d++] = hasAlpha ? src[r++] : (byte) 255;
            }
        }
    }
}
