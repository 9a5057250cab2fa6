/*
 * Adds per-pixel conversion on top of LookupRgbConverter, writing three bytes at resultPosition
 * from channels the caller has already unpacked.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import com.belvovio.parser.internal.c.a.s.internal.pixelconvert.LookupRgbConverter;

class RgbPixelWriter extends LookupRgbConverter {

    public void writePixel(byte r, byte g, byte b, byte[] buffer, int resultPosition) {
        // Each result byte is the sum of three lookupTable entries, one per channel, found at the
        // channel value (0 to 255 after & 0xff) plus segment times 256. The sum is shifted right
        // by 16 and cut to 8 bits, and segment 5 feeds both the second and the third result byte.
        buffer[resultPosition] = (byte) ((lookupTable[(r & 0xff) + 0] + lookupTable[(g & 0xff) + 256] + lookupTable[(b & 0xff) + 2 * 256]) >> 16);
        buffer[resultPosition + 1] = (byte) ((lookupTable[(r & 0xff) + 3 * 256] + lookupTable[(g & 0xff) + 4 * 256] + lookupTable[(b & 0xff) + 5 * 256]) >> 16);
        buffer[resultPosition + 2] = (byte) ((lookupTable[(r & 0xff) + 5 * 256] + lookupTable[(g & 0xff) + 6 * 256] + lookupTable[(b & 0xff) + 7 * 256]) >> 16);
    }
}
