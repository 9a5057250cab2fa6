/*
 * Converts four-byte CMYK pixels to 16-bit RGB555 values, written as two bytes per pixel with the
 * low byte first. Each ink byte is turned into an 8-bit channel, each channel is scaled down to 5
 * bits, and the three are packed into one value. Rows are located with sourceLineSize on input and
 * targetY and targetX on output.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class CmykToRgb555Converter extends PixelConverter {
    private static final int channelMask = 0x1f;
    private static final int bytesPerPixel = 4;

    public CmykToRgb555Converter(int srcBitsPerPixel, int dstBitsPerPixel, int width, PixelFormat2 pixelFormat, Rectangle2 sourceRectangle, PixelFormat2 targetPixelFormat, int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, pixelFormat, sourceRectangle.getSize(), targetPixelFormat, sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] input, int offset, int y, int lineSize, int height, byte[] output, int targetX, int targetY) {
        for (int row = 0; row < height; row++) {
            int startPointer = offset + row * this.sourceLineSize;
            int index = row * targetY + targetX;
            for (int column = 0; column < lineSize; column++) {
                // Pointer is recomputed from the column, four bytes per pixel, rather than carried
                // over from the previous pixel.
                int pointer = column * bytesPerPixel + startPointer;

                double c = 1 - (double) (input[pointer++] & 0xff) / 255;
                double m = 1 - (double) (input[pointer++] & 0xff) / 255;
                double ye = 1 - (double) (input[pointer++] & 0xff) / 255;
                double k = 1 - (double) (input[pointer] & 0xff) / 255;

                // Each channel equals ink byte * K byte / 255 within 0 to 255. The byte cast wraps
                // values over 127 to negative, which the & 0xff below undoes.
                byte red = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - c) * (1 - k)));
                byte green = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - m) * (1 - k)));
                byte blue = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - ye) * (1 - k)));

                // Dividing by 255 / 31 maps 0 to 255 onto 0 to 31 with rounding. 128 gives 15.56 +
                // 0.5, truncated to 16, and 255 gives 31, with min as an upper guard.
                int r = Math.min(31, (int) (((red & 0xff) / 8.225806451612904) + 0.5));
                int g = Math.min(31, (int) (((green & 0xff) / 8.225806451612904) + 0.5));
                int b = Math.min(31, (int) (((blue & 0xff) / 8.225806451612904) + 0.5));
                // Blue sits in bits 0 to 4, green in bits 5 to 9 and red in bits 10 to 14; pure
                // red (31, 0, 0) packs to 0x7C00.
                int v = b | (g << 5) | (r << 10);

                // Low byte is written first, so 0x7C00 is stored as 0x00 then 0x7C.
                output[index++] = (byte) (v & 0xff);
                output[index++] = (byte) ((v & 0xff00) >> 8);
            }
        }
    }
}
