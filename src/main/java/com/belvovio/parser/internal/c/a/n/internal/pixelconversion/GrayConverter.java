/*
 * Keeps the first byte of every three-byte input group as a one-byte gray pixel, packed side by
 * side in the output.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayConverter extends PixelConverter {
    public GrayConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        int index = 0;
        // Reads indices 0, 3, 6 and so on across the whole input; a 10-byte input writes 4 output
        // bytes. The offset and target arguments are not consulted.
        for (int i = 0; i < input.length; i += 3) {
            output[index++] = input[i];
        }
    }
}
