/*
 * Turns every three-byte group of the input into a two-byte gray-plus-alpha pixel. The first byte
 * of each group is the gray value and the alpha byte is always opaque.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayAlphaConverter extends PixelConverter {
    public GrayAlphaConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        int index = 0;
        // Covers the whole input from index 0 and writes from output index 0; the offset and
        // target arguments do not shift either position. Output needs two bytes for every started
        // group of three input bytes.
        for (int i = 0; i < input.length; i += 3) {
            output[index] = input[i];
            output[index + 1] = (byte) 0xff;
            index += 2;
        }
    }
}
