/*
 * Copies a region of 32-bit pixels, stored four bytes each in b, g, r, a order, into a bitmap.
 * drawSamples writes straight into the image's DataBuffer, either as four byte elements or as one
 * packed int per pixel. drawRgb goes through BufferedImage.setRGB at the region origin. Both
 * expect the source array to hold height rows of width pixels, each row followed by rowPadding
 * bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Argb32Raster extends AbstractBitmapReader {
    public Argb32Raster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void drawSamples() {
        int bitmapOffset;
        int bitmapScanlineRemainder;

        DataBuffer bitmapBuffer = getDataBuffer();
        // A byte-typed buffer gets one element per channel; any other buffer type gets one packed
        // int per pixel.
        boolean isBgr = bitmapBuffer.getDataType() == DataBuffer.TYPE_BYTE;

        byte[] samples = readBytes();
        int sOffset = 0;
        bitmapOffset = getBufferOffset();
        bitmapScanlineRemainder = getBufferRowRemainder();

        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                int b = samples[sOffset++] & 0xFF;
                int g = samples[sOffset++] & 0xFF;
                int r = samples[sOffset++] & 0xFF;
                int a = samples[sOffset++] & 0xFF;

                // For source bytes 0x10, 0x20, 0x30, 0x40 this branch writes 0x40, 0x10, 0x20,
                // 0x30, while the packed branch writes 0x40302010.
                if (isBgr) {
                    bitmapBuffer.setElem(bitmapOffset++, a);
                    bitmapBuffer.setElem(bitmapOffset++, b);
                    bitmapBuffer.setElem(bitmapOffset++, g);
                    bitmapBuffer.setElem(bitmapOffset++, r);
                } else {
                    bitmapBuffer.setElem(bitmapOffset++, (a << 24) | (r << 16) | (g << 8) | b);
                }
            }

            // Skips the source padding and the destination elements past the row, so both offsets
            // land on the next row's first pixel.
            sOffset += rowPadding;
            bitmapOffset += bitmapScanlineRemainder;
        }

    }

    @Override
    protected void drawRgb() {
        int r, g, b, a;

        BufferedImage bitmapImage = getImage();
        byte[] samples = readBytes();
        int sOffset = 0;
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                r = g = b = a = 0;

                b = samples[sOffset++] & 0xFF;
                g = samples[sOffset++] & 0xFF;
                r = samples[sOffset++] & 0xFF;
                a = samples[sOffset++] & 0xFF;
                // 32bpp RGB without alpha is drawn opaque
                if (getPixelFormat() == 139273) {
                    a = 255;
                }

                bitmapImage.setRGB(x + k, y + j, (a << 24) | (r << 16) | (g << 8) | b);
            }

            sOffset += rowPadding;
        }
    }
}
