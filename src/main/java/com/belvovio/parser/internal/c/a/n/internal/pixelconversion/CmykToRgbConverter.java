/*
 * Converts four-byte CMYK pixels to three-byte pixels stored blue, green, red. Each channel is the
 * product of its ink byte and the K byte divided by 255. Rows advance by sourceLineSize on input
 * and by targetY on output, starting at offset and targetX.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class CmykToRgbConverter extends PixelConverter {
    public CmykToRgbConverter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        // startPointer holds the current row's first input byte and grows by sourceLineSize after
        // each row, giving the same position as offset + row * sourceLineSize.
        int startPointer = offset;
        for (int row = 0; row < height; row++) {
            int index = row * targetY + targetX;
            int pointer = startPointer;
            for (int column = lineSize; column > 0; column--) {
                double c = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double m = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double ye = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                double k = 1 - ((double) (input[pointer++] & 0xff)) / 255;
                // Yellow feeds the first output byte, so the order is blue, green, red; C, M, Y
                // and K bytes of (255, 0, 255, 255) yield bytes 255, 0, 255.
                output[index++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - ye) * (1 - k)));
                output[index++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - m) * (1 - k)));
                output[index++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - c) * (1 - k)));
            }

            startPointer += this.sourceLineSize;
        }
    }
}
