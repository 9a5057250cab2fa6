/*
 * Converts four-byte CMYK pixels to one-byte gray pixels by turning each ink byte into an RGB
 * channel and mixing the channels with fixed luma weights. Input rows start every sourceLineSize
 * bytes from offset. Output rows start every targetY bytes from targetX, with one byte per pixel.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class CmykToGrayConverter extends PixelConverter {
    public CmykToGrayConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        for (int row = 0; row < height; row++) {
            int startPointer = offset + row * this.sourceLineSize;
            int index = row * targetY + targetX;
            int pointer = startPointer;
            for (int count = lineSize; count > 0; --count) {
                // With the double inversion each channel equals ink byte * K byte / 255. Bytes
                // (255, 255, 255, 255) give 255 in every channel and a gray of 255; a K byte of 0
                // gives 0.
                double c = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double m = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double ye = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double k = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double r = FloatMath.max(0, FloatMath.min(255, 255 * (1 - c) * (1 - k)));
                double g = FloatMath.max(0, FloatMath.min(255, 255 * (1 - m) * (1 - k)));
                double b = FloatMath.max(0, FloatMath.min(255, 255 * (1 - ye) * (1 - k)));
                // The fractional part is dropped by the cast, not rounded; a weighted sum of 127.9
                // stores 127.
                output[index++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
            }
        }
    }
}
