/*
 * Converts four-byte CMYK pixels to two-byte gray-plus-alpha pixels. Each ink byte is turned into
 * an RGB channel, the channels are combined with fixed luma weights, and an opaque alpha byte
 * follows the gray byte. Input rows are sourceLineSize apart from offset, and output rows are
 * targetY apart from targetX.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class CmykToGrayAlphaConverter extends PixelConverter {
    public CmykToGrayAlphaConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        for (int row = 0; row < height; row++) {
            int startPointer = offset + row * this.sourceLineSize;
            int index = row * targetY + targetX;
            int pointer = startPointer;
            for (int count = lineSize; count > 0; --count) {
                // Each value is inverted here and inverted again below, so a channel works out as
                // ink byte * K byte / 255. A C byte of 255 and a K byte of 128 give red 255 * 1 *
                // 0.502 = 128. The result never leaves 0 to 255, so the clamps do not bite.
                double c = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double m = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double ye = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double k = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double r = FloatMath.max(0, FloatMath.min(255, 255 * (1 - c) * (1 - k)));
                double g = FloatMath.max(0, FloatMath.min(255, 255 * (1 - m) * (1 - k)));
                double b = FloatMath.max(0, FloatMath.min(255, 255 * (1 - ye) * (1 - k)));
                // Weights 0.2126, 0.7152 and 0.0722 sum to 1, so the gray stays within 0 to 255.
                // The cast truncates, and values above 127 keep their bit pattern in the signed
                // byte.
                output[index++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
                // Alpha is always opaque.
                output[index++] = (byte) 0xff;
            }
        }
    }
}
