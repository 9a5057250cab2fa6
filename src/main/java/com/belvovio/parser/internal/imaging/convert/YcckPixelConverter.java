/*
 * Converts four-byte-per-pixel source data into the image's byte buffer through the IccColorSpace
 * taken from the bitmap's own BufferedImage. writeImage is the only path that produces output;
 * hasAlpha, copyPixels and readArgb all throw InvalidOperationException.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.vendor.core.imaging.internal.color.ColorModel2;
import com.belvovio.parser.internal.vendor.core.imaging.internal.colorspace.IccColorSpace;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.vendor.core.imaging.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckPixelConverter extends AbstractDirectCopy {

    private IccColorSpace colorSpace;

    public YcckPixelConverter(RasterBitmap bitmap, BitmapLockInfo info, ColorModel2 colorModel2) {
        super(bitmap, info, colorModel2);
        // The cast throws ClassCastException at construction if the image's color space is not an
        // IccColorSpace.
        colorSpace = (IccColorSpace)bitmap.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void writeImage() {
        byte[] data = readBytes();
        byte[] dest = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage image = getImage();
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && skip == 0) {
            // The count passed is in pixels, not bytes: dest.length / 4, so a 100×100 image with
            // 40000 bytes gives 10000.
            colorSpace.convert(data, 0, dest, 0, dest.length / 4);
        } else {
            //for each row
            int destScan = image.getWidth() * 4;
            // The per-row byte strides match the other direct copies; for example, x=10 and y=2 in
            // a 100-wide image start at byte 840.
            int srcScan = width * 4;
            int destPos = x * 4 + y * destScan;
            int srcPos = 0;
            for (int i = 0; i < height; i++) {
                // srcScan / 4 equals width, so each call converts exactly one row of pixels.
                colorSpace.convert(data, srcPos, dest, destPos, srcScan / 4);
                destPos += destScan;
                srcPos += skip + srcScan;
            }
        }
    }

    @Override
    protected PixelIterator.PixelAction hasAlpha() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void copyPixels() {
        // Per-pixel copying is not supported by this converter.
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readArgb(SampleCursor sampleCursor) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
