/*
 * Overrides the inherited row conversion for 4-byte source pixels. It skips the first byte of each
 * pixel and maps the other three through the inherited lookupTable into three result bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.LumaLookupConverter;

class ByteConverterCore extends LumaLookupConverter {

    @Override
    protected void convertLine(byte[] buffer, int position, int x, int width, int height, byte[] result, int resultPosition, int resultLineSize) {
        for (int h = 0; h < height; h++) {
            // Each source row starts sourceLineSize bytes after the one before it, and each result
            // row starts resultLineSize bytes after its predecessor; both are offset from the
            // given start positions, and x is not read.
            int p = position + sourceLineSize * h;
            int p2 = h * resultLineSize + resultPosition;
            for (int w = 0; w < width; w++) {
                // the first byte of each pixel is alpha and is skipped
                p++;
                byte v1 = buffer[p++];
                byte v2 = buffer[p++];
                byte v3 = buffer[p++];

                // v3 feeds the first table segment and v1 the third; with the A,B,G,R byte order
                // this means red, green, blue, the same order RgbPixelWriter takes its arguments.
                result[p2++] = (byte) ((lookupTable[(v3 & 0xff) + 0] + lookupTable[(v2 & 0xff) + 256] + lookupTable[(v1 & 0xff) + 2 * 256]) >> 16);
                result[p2++] = (byte) ((lookupTable[(v3 & 0xff) + 3 * 256] + lookupTable[(v2 & 0xff) + 4 * 256] + lookupTable[(v1 & 0xff) + 5 * 256]) >> 16);
                result[p2++] = (byte) ((lookupTable[(v3 & 0xff) + 5 * 256] + lookupTable[(v2 & 0xff) + 6 * 256] + lookupTable[(v1 & 0xff) + 7 * 256]) >> 16);
            }
        }
    }
}
