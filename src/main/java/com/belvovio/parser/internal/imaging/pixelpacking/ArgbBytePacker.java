/*
 * Writes images as four bytes per pixel in blue, green, red, alpha order, either from an array of
 * packed ARGB ints or straight from the image's DataBuffer. Both paths walk rows of width pixels
 * and skip rowPadding bytes of output after each row, leaving those bytes as they were. width,
 * height, rowPadding and the buffer accessors come from AbstractPixelConverter.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.PixelFormat;

import java.awt.image.DataBuffer;

/**
 * Converter of 32-bit ARGB pixels into BGRA raw bytes.
 */
@Deprecated
public class ArgbBytePacker extends AbstractPixelConverter {

    public ArgbBytePacker(Bitmap3 image, PixelFormat pixelFormat) {
        super(image, pixelFormat);
    }

    @Override
    protected void convertPixels(int[] srcRgb, byte[] dstRaw) {
        int iterSrc = 0;
        int iterDst = 0;
        int srcPixel;
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                // Example: 0x80FF2010 is written as 0x10, 0x20, 0xFF, 0x80.
                srcPixel = srcRgb[iterSrc++];
                byte a = (byte) ((srcPixel >> 24) & 0xFF);
                byte r = (byte) ((srcPixel >> 16) & 0xFF);
                byte g = (byte) ((srcPixel >> 8) & 0xFF);
                byte b = (byte) (srcPixel & 0xFF);
                dstRaw[iterDst++] = b;
                dstRaw[iterDst++] = g;
                dstRaw[iterDst++] = r;
                dstRaw[iterDst++] = a;
            }
            iterDst += this.rowPadding;
        }
    }

    @Override
    protected void copyRawBytes(byte[] output) {
        DataBuffer src = this.getDataBuffer();
        // Byte buffers hold one channel per element, read in alpha, blue, green, red order; other
        // buffer types hold one packed ARGB int per pixel.
        boolean useByte = (src.getDataType() == DataBuffer.TYPE_BYTE);
        int iterSrc = this.getBufferOffset();
        int srcScanStride = this.getScanlineStride();
        int iterDst = 0;
        byte a, r, g, b;
        int srcPixel;
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                if (useByte) {
                    a = (byte) src.getElem(iterSrc++);
                    b = (byte) src.getElem(iterSrc++);
                    g = (byte) src.getElem(iterSrc++);
                    r = (byte) src.getElem(iterSrc++);
                } else {
                    srcPixel = src.getElem(iterSrc++);
                    a = (byte) ((srcPixel >> 24) & 0xFF);
                    r = (byte) ((srcPixel >> 16) & 0xFF);
                    g = (byte) ((srcPixel >> 8) & 0xFF);
                    b = (byte) (srcPixel & 0xFF);
                }
                // Both source layouts end up in the same B, G, R, A output order.
                output[iterDst++] = b;
                output[iterDst++] = g;
                output[iterDst++] = r;
                output[iterDst++] = a;
            }
            iterSrc += srcScanStride;
            iterDst += this.rowPadding;
        }
    }
}
