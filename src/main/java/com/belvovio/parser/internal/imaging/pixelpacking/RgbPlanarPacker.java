/*
 * Emits pixel data channel by channel in blue, green, red order with no alpha. The packed-int path
 * expands each 8-bit channel through the inherited expandByte and appends its bytes. The raw path
 * copies three buffer elements per pixel as little-endian 16-bit values in their stored order.
 * Both paths skip rowPadding output bytes after each row.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.PixelFormat;

import java.awt.image.DataBuffer;

/**
 * Converter of RGB pixels, writing blue, green and red samples.
 */
@Deprecated
public class RgbPlanarPacker extends AbstractLookupConverter {

    public RgbPlanarPacker(Bitmap3 image, PixelFormat pixelFormat) {
        super(image, pixelFormat);
    }

    @Override
    protected void convertPixels(int[] input, byte[] output) {
        int iterSrc = 0;
        int iterDst = 0;

        int pixel;
        int r, g, b;
        byte[] sample;
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                pixel = input[iterSrc++];
                r = (pixel >> 16) & 0xFF;
                g = (pixel >> 8) & 0xFF;
                // Bits 24-31 of the ARGB int are dropped, so alpha never reaches the output.
                b = pixel & 0xFF;

                // Output grows by however many bytes expandByte returns per channel, so the output
                // array must be sized for three such arrays per pixel plus row padding.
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

        int c0, c1, c2;
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                c0 = input.getElem(iterSrc++);
                c1 = input.getElem(iterSrc++);
                c2 = input.getElem(iterSrc++);

                // Each element is written low byte first, so 0x1234 becomes 0x34, 0x12, and a
                // pixel takes 6 bytes.
                output[iterDst++] = (byte) (c0 & 0xFF);
                output[iterDst++] = (byte) ((c0 >> 8) & 0xFF);
                output[iterDst++] = (byte) (c1 & 0xFF);
                output[iterDst++] = (byte) ((c1 >> 8) & 0xFF);
                output[iterDst++] = (byte) (c2 & 0xFF);
                output[iterDst++] = (byte) ((c2 >> 8) & 0xFF);
            }

            iterSrc += srcScanStride;
            iterDst += this.rowPadding;
        }
    }
}
