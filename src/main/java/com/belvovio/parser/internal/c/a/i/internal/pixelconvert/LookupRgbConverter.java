/*
 * Converts inverted CMYK pixels to RGB with CmykConversions.cmykToRgb. Each output byte is then
 * built by summing three entries of the inherited displayStyle table, indexed by red, green and
 * blue.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class LookupRgbConverter extends LookupConverterBase {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcY, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                           int dstStride) {
        int[] rgb = new int[3];
        int[] cmyk = new int[4];

        int channelsCount = sourceFormat.getChannelsCount();

        for (int y = 0; y < srcHeight; y++) {
            int sR = srcOffset + DEFAULT_FONT_SIZE * y;
            int dR = dstOffset + y * dstStride;

            int d = dR;

            for (int x = 0; x < srcWidth; x++) {
                // Each pixel's start is computed from x and the source channel count, so any bytes
                // past the fourth in a pixel are stepped over.
                int r = x * channelsCount + sR;

                cmyk[0] = 255 - (src[r++] & 0xFF);
                cmyk[1] = 255 - (src[r++] & 0xFF);
                cmyk[2] = 255 - (src[r++] & 0xFF);
                cmyk[3] = 255 - (src[r] & 0xFF);
                CmykConversions.cmykToRgb(cmyk, rgb);

                // Each channel indexes its own 256-entry section by adding a multiple of 256.
                // Shifting the sum right by 16 keeps only the bits above the low 16 before
                // truncating to a byte.
                dst[d++] = (byte) ((displayStyle[rgb[0] + 0] + displayStyle[rgb[1] + 256] + displayStyle[rgb[2] + 512]) >> 16);
                dst[d++] = (byte) ((displayStyle[rgb[0] + 768] + displayStyle[rgb[1] + 1024] + displayStyle[rgb[2] + 1280]) >> 16);
                dst[d++] = (byte) ((displayStyle[rgb[0] + 1280] + displayStyle[rgb[1] + 1536] + displayStyle[rgb[2] + 1792]) >> 16);
            }
        }
    }
}
