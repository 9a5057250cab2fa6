/*
 * Turns 4- or 5-byte source pixels into 4-byte output pixels by multiplying each of the first
 * three channels by the fourth. With five bytes per source pixel, the fifth byte is copied as the
 * last output byte; otherwise that byte is 255.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykToRgbConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer,
                               int destOffset, int destStride) {
        boolean isYCCK = sourcePixelFormat.getBytesPerPixel() == 5;

        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;

            for (int x = 0; x < width; x++) {
                int thisXSrc = xSrc + x * sourcePixelFormat.getBytesPerPixel();

                // Each channel is stored as 1 - v/255, and the formula below undoes this, so
                // output = src × K / 255; e.g. a C byte of 200 with a K byte of 255 gives 200, and
                // with a K byte of 0 gives 0.
                double C = 1d - (srcBuffer[thisXSrc++] & 0xff) / 255d;
                double M = 1d - (srcBuffer[thisXSrc++] & 0xff) / 255d;
                double Y = 1d - (srcBuffer[thisXSrc++] & 0xff) / 255d;
                double K = 1d - (srcBuffer[thisXSrc++] & 0xff) / 255d;

                destBuffer[xDest++] = TypeUtils.toByte(Double.valueOf(clamp(255d * (1 - C) * (1 - K), 0, 255)), 14);
                destBuffer[xDest++] = TypeUtils.toByte(Double.valueOf(clamp(255d * (1 - M) * (1 - K), 0, 255)), 14);
                destBuffer[xDest++] = TypeUtils.toByte(Double.valueOf(clamp(255d * (1 - Y) * (1 - K), 0, 255)), 14);
                // thisXSrc now points at the fifth byte, which exists only when bytes per pixel is
                // 5.
                destBuffer[xDest++] = isYCCK ? srcBuffer[thisXSrc] : (byte) 255;
            }
        }
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
