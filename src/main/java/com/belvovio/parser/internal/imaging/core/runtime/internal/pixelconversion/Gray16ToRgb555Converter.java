/*
 * Turns 2-byte source pixels into 16-bit 5-5-5 pixels with equal red, green and blue. Only the
 * first byte of each source pixel is read, and the low byte of each result is written first.
 * Source rows are sourceLineSize bytes apart, and destination rows are dstBytesStepPerRow bytes
 * apart.
 */
package com.belvovio.parser.internal.imaging.core.runtime.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Gray16ToRgb555Converter extends PixelConverter
{
    /**
     * Largest 5-bit value; the divisor 255 / 31 ≈ 8.23 maps 0..255 onto 0..31.
     */
    private static final int MAX_5BIT = 31;
    /**
     * Step from one source pixel's first byte to the next; the second byte of each pixel is never
     * read.
     */
    private static final int BYTES_PER_PIXEL = 2;

    public Gray16ToRgb555Converter(int width, int height, int stride, PixelFormat2 sourceFormat,
                                    Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destStride)
    {
        super(width, height, stride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, destStride);
    }

    @Override
    protected void convertRows(byte source[], int sourcePosition, int sourceStartX,
                               int width, int stopY, byte destination[], int destPosition, int dstBytesStepPerRow)
    {
        for (int y = 0; y < stopY; y++)
        {
            // Row y starts y * sourceLineSize bytes after sourcePosition; destination rows advance
            // by dstBytesStepPerRow, independent of the source stride.
            int srcPos = sourcePosition + y * this.sourceLineSize;
            int destPos = y * dstBytesStepPerRow + destPosition;

            for (int x = 0; x < width; x++)
            {
                int pos = srcPos + x * BYTES_PER_PIXEL;
                // The & 0xFF below turns this signed Java byte into 0..255 before scaling.
                byte sourceComponent = source[pos];

                // Scale the 8-bit byte of the pixel down to a 5-bit component
                int component = (int)(((sourceComponent & 0xFF) / (255.0 / MAX_5BIT)) + 0.5);
                // Byte 128 gives 128 / 8.23 + 0.5 ≈ 16.06, which truncates to 16; byte 255 gives
                // 31.5, which truncates to 31, so the result stays within 0..31.
                component = MAX_5BIT & component;

                // Create RGB555 pixel (5-5-5 format)
                int dstPixel = component | (component << 5) | (component << 10);

                // Write 16-bit pixel (little endian)
                destination[destPos++] = (byte)(dstPixel & 255);
                // For component 16 the pixel is 16 | 512 | 16384 = 0x4210, written as 0x10 and
                // then 0x42; bit 15 is always zero.
                destination[destPos++] = (byte)((dstPixel & 65280) >> 8);
            }
        }
    }
}
