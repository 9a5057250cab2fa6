/*
 * Works like RgbPlanarPacker but adds a trailing alpha sample. The packed-int path expands blue,
 * green and red through expandByte and encodes alpha as two bytes. The raw path copies four 16-bit
 * buffer elements per pixel, low byte first, swapping the first and third stored elements and
 * keeping the fourth last. Each row is followed by rowPadding skipped output bytes.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.PixelFormat;

import java.awt.image.DataBuffer;

/**
 * Converter of ARGB pixels, writing blue, green, red and alpha samples.
 */
@Deprecated
public class RgbaPlanarPacker extends AbstractLookupConverter {
    
    protected RgbaPlanarPacker(Bitmap3 image, PixelFormat pixelFormat) {
        super(image, pixelFormat);
    }

    @Override
    protected void convertPixels(int[] input, byte[] output) {
        int iterSrc = 0;
        int iterDst = 0;

        int pixel;
        int a, r, g, b;
        byte[] sample;
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                pixel = input[iterSrc++];
                a = (pixel >> 24) & 0xFF;
                r = (pixel >> 16) & 0xFF;
                g = (pixel >> 8) & 0xFF;
                b = pixel & 0xFF;

                sample = expandByte((byte) b);
                for (byte component : sample) {
                    output[iterDst++] = component;
                }

                sample = expandByte((byte) g);
                for (byte component : sample) {
                    output[iterDst++] = component;
                }

                sample = expandByte((byte) r);
                for (byte component : sample) {
                    output[iterDst++] = component;
                }

                // Alpha is scaled by 32 and split into the remainder and quotient of 255, low part
                // first, so 200 gives 6400, written as 25 then 25. This matches Rgba16ColorModel's
                // encodeChannel with its two bytes in low-then-high order.
                a <<= 5;
                output[iterDst++] = (byte) (a % 255);
                output[iterDst++] = (byte) (a / 255 & 0xFF);
            }
            iterDst += this.rowPadding;
        }
    }

    @Override
    protected void copyRawBytes(byte[] output) {
        DataBuffer input = this.getDataBuffer();
        int iterSrc = this.getBufferOffset();
        int srcScanStride = this.getScanlineStride();
        int iterDst = 0;

        int c0, c1, c2, c3;
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                c0 = input.getElem(iterSrc++);
                c1 = input.getElem(iterSrc++);
                c2 = input.getElem(iterSrc++);
                c3 = input.getElem(iterSrc++);

                // Elements are written in order 2, 1, 0, 3, each as two little-endian bytes,
                // giving 8 bytes per pixel.
                output[iterDst++] = (byte) (c2 & 0xFF);
                output[iterDst++] = (byte) ((c2 >> 8) & 0xFF);
                output[iterDst++] = (byte) (c1 & 0xFF);
                output[iterDst++] = (byte) ((c1 >> 8) & 0xFF);
                output[iterDst++] = (byte) (c0 & 0xFF);
                output[iterDst++] = (byte) ((c0 >> 8) & 0xFF);
                output[iterDst++] = (byte) (c3 & 0xFF);
                output[iterDst++] = (byte) ((c3 >> 8) & 0xFF);
            }

            iterSrc += srcScanStride;
            iterDst += this.rowPadding;
        }
    }
}
