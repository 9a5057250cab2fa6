/*
 * Copies a four-byte-per-pixel source region into the destination image's byte buffer and rotates
 * each pixel's bytes on the way. It inherits per-sample reading from BgraPixelConverter but
 * replaces the bulk write. writeImage makes one copyRotated call for a full, unpadded region, or
 * one call per row otherwise.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.vendor.core.imaging.internal.color.ColorModel2;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.vendor.core.imaging.system.exceptions.InvalidOperationException;

import java.awt.image.DataBufferByte;

public class ArgbRotateConverter extends BgraPixelConverter {
    public ArgbRotateConverter(RasterBitmap bitmap, BitmapLockInfo info, ColorModel2 colorModel2) {
        super(bitmap, info, colorModel2);
    }

    @Override
    protected void writeImage() {
        byte[] data = readBytes();
        byte[] dest = ((DataBufferByte)getDataBuffer()).getData();
        // The whole-image path needs the source rows packed with no padding.
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && skip == 0) {
            //whole image at once
            copyRotated(data, dest, 0, 0, width * height);
        } else {
            //for each row
            int destScan = getImage().getWidth() * 4;
            int srcScan = width * 4;
            int destPos = x * 4 + y * destScan;
            int srcPos = 0;
            for (int i = 0; i < height; i++) {
                copyRotated(data, dest, srcPos, destPos, width);
                destPos += destScan;
                // skip counts extra source bytes between rows, so it is stepped over on top of the
                // row's own bytes.
                srcPos += skip + srcScan;
            }
        }
    }

    // moves the fourth byte of each pixel to the front
    private void copyRotated(byte[] data, byte[] dest, int srcPos, int destPos, int pixelCount) {
        // For example, source bytes 10,20,30,40 come out as 40,10,20,30, and both positions
        // advance four bytes per pixel.
        for (int i = 0; i < pixelCount; i ++){
            dest[destPos] = data[srcPos + 3];
            dest[destPos + 1] = data[srcPos];
            dest[destPos + 2] = data[srcPos + 1];
            dest[destPos + 3] = data[srcPos + 2];
            srcPos += 4;
            destPos += 4;
        }
    }

    @Override
    protected PixelIterator.PixelAction hasAlpha() {
        // Per-pixel alpha writing is not supported by this converter.
        throw new InvalidOperationException("This method must not be called!");
    }
}
