/*
 * Unpacks pixels stored as four bytes in blue, green, red, alpha order into ARGB ints. hasAlpha
 * writes each int straight into the raster, and readArgb returns one pixel per call. Both paths
 * consume exactly four samples per pixel from the SampleCursor.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.vendor.core.imaging.internal.color.ColorModel2;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

public class BgraPixelConverter extends AbstractDirectCopy {
    public BgraPixelConverter(RasterBitmap bitmap, BitmapLockInfo info, ColorModel2 colorModel2) {
        super(bitmap, info, colorModel2);
    }

    @Override
    protected PixelIterator.PixelAction hasAlpha() {
        return new PixelIterator.PixelAction() {
            @Override
            public void apply(RasterCursor rasterCursor, SampleCursor sampleCursor) {
                int b = sampleCursor.readSample() & 0xff;
                int g = sampleCursor.readSample() & 0xff;
                int r = sampleCursor.readSample() & 0xff;
                int a = sampleCursor.readSample() & 0xff;
                // The four bytes are packed into one int and written as a single raster element,
                // so the raster holds one element per pixel; bytes 0x10,0x20,0x30,0x80 become
                // 0x80302010.
                rasterCursor.writeSample(a << 24 | r << 16 | g << 8 | b);
            }
        };
    }

    @Override
    protected int readArgb(SampleCursor sampleCursor) {
        // Masking with 0xFF undoes byte sign extension, so a stored -1 becomes 255 before
        // shifting.
        int b = sampleCursor.readSample() & 0xFF;
        int g = sampleCursor.readSample() & 0xFF;
        int r = sampleCursor.readSample() & 0xFF;
        int a = sampleCursor.readSample() & 0xFF;
        // this format carries no alpha, so the pixel is made opaque
        if (getFormat() == 139273) {
            a = 255;
        }
        // With the format check, bytes 0x10,0x20,0x30,0x00 return 0xFF302010 instead of
        // 0x00302010.
        return a << 24 | r << 16 | g << 8 | b;
    }
}
