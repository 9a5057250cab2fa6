/*
 * Loads 3-byte-per-pixel raw data into an image and decodes single 3-byte pixels to packed ARGB.
 * readPixels copies raw rows straight into the image's byte buffer without reordering. It copies
 * in one block when the region covers the whole image with no row padding, and row by row
 * otherwise. readSample serves callers that need one pixel as an int.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Bgr24ImageDecoder extends ColorPixelDecoder {
    public Bgr24ImageDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
    }

    @Override
    protected void readPixels() {
        final byte[] data = (byte[])getRawData();
        final byte[] rgbData = ((DataBufferByte)getDataBuffer()).getData();

        BufferedImage image = getImage();
        if (offsetX == 0 && offsetY == 0 && width == image.getWidth() && height == image.getHeight() && rowSkip == 0) {
            // Copies rgbData.length bytes, so the raw array must be at least as long as the image
            // buffer.
            System.arraycopy(data, 0, rgbData, 0, rgbData.length);
        }
        else {
            int stride = image.getWidth() * 3;
            int scanline = width * 3;
            int pos = offsetX * 3 + offsetY * stride;
            int index = 0;

            for (int y = 0; y < height; y++) {
                // Source rows are scanline plus rowSkip bytes apart, while destination rows are a
                // full image stride apart.
                System.arraycopy(data, index, rgbData, pos, scanline);
                pos += stride;
                index += rowSkip + scanline;
            }
        }
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        // Bytes 0x10, 0x20, 0x30 are read as b, g, r and pack to 0xFF302010; alpha is always 0xFF.
        int b = cursor.readByte() & 0xff;
        int g = cursor.readByte() & 0xff;
        int r = cursor.readByte() & 0xff;
        int rgb = 0xff << 24
                | (r & 0xff) << 16
                | (g & 0xff) << 8
                | (b & 0xff) << 0;
        return rgb;
    }

}
