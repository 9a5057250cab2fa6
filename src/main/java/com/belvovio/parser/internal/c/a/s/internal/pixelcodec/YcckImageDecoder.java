/*
 * Loads four-byte YCCK raw data into an image and converts single pixels to opaque ARGB through
 * the image's own color space. readPixels copies raw bytes into the image buffer unchanged, either
 * in one block or row by row. readSample converts one pixel at a time. Both the walker-based
 * writer and renderPixels throw.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.YcckColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckImageDecoder extends ColorPixelDecoder {
    private YcckColorSpace colorSpace;

    public YcckImageDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
        // The cast needs the image's color model to use a YcckColorSpace; any other color space
        // throws ClassCastException here in the constructor.
        colorSpace = (YcckColorSpace)image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void readPixels() {
        final byte[] data = (byte[])getRawData();
        final byte[] rgbData = ((DataBufferByte)getDataBuffer()).getData();

        BufferedImage image = getImage();
        // The single-block copy needs a region at the origin covering the whole image with no row
        // padding; any other region is copied row by row, four bytes per pixel.
        if (offsetX == 0 && offsetY == 0 && width == image.getWidth() && height == image.getHeight() && rowSkip == 0) {
            System.arraycopy(data, 0, rgbData, 0, rgbData.length);
        }
        else {
            int stride = image.getWidth() * 4;
            int scanline = width * 4;
            int pos = offsetX * 4 + offsetY * stride;
            int index = 0;

            for (int y = 0; y < height; y++) {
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
    protected void renderPixels() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        float y = (cursor.readByte() & 0xff) / 255f;
        float cb = (cursor.readByte() & 0xff) / 255f;
        float cr = (cursor.readByte() & 0xff) / 255f;
        float k = (cursor.readByte() & 0xff) / 255f;
        // The component order passed here is y, cb, cr, k.
        float[] cmyk = colorSpace.toRGB(new float[]{y, cb, cr, k});
        // The first three converted components are scaled by 255 and truncated, so 1.0 gives 255
        // and 0.5 gives 127; any further component is ignored.
        int r = (int)(cmyk[0] * 255);
        int g = (int)(cmyk[1] * 255);
        int b = (int)(cmyk[2] * 255);
        return 0xff << 24
                | r << 16
                | g << 8
                | b << 0;
    }
}
