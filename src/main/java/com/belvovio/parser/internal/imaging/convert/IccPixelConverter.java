/*
 * Handles four-byte-per-pixel data. writeImage copies the raw bytes unchanged into the image's
 * byte buffer, in one arraycopy or row by row. readArgb instead turns one four-sample pixel into
 * an opaque ARGB int through the color space from ColorSpaces.getCmyk(). hasAlpha is not supported
 * and throws.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.vendor.core.imaging.internal.color.ColorModel2;
import com.belvovio.parser.internal.vendor.core.imaging.internal.colorspace.ColorSpaces;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.vendor.core.imaging.system.exceptions.InvalidOperationException;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccPixelConverter extends AbstractDirectCopy {
    /**
     * Set once per converter and used only by readArgb for the float conversion.
     */
    private ColorSpace colorSpace = ColorSpaces.getCmyk();

    public IccPixelConverter(RasterBitmap bitmap, BitmapLockInfo info, ColorModel2 colorModel2) {
        super(bitmap, info, colorModel2);
    }

    @Override
    protected void writeImage() {
        byte[] data = readBytes();
        byte[] dest = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage image = getImage();
        // A single copy is used only when the region is the whole image with no source gap; it
        // copies dest.length bytes, so the source must hold at least that many.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && skip == 0) {
            System.arraycopy(data, 0, dest, 0, dest.length);
        } else {
            // Otherwise each row copies width*4 bytes into its place in a full-width destination
            // row, and skip steps over the extra source bytes between rows.
            int destScan = image.getWidth() * 4;
            int srcScan = width * 4;
            int destPos = x * 4 + y * destScan;
            int srcPos = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(data, srcPos, dest, destPos, srcScan);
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
    protected int readArgb(SampleCursor sampleCursor) {
        // Each byte is scaled to 0..1; for example, 255 gives 1.0 and 51 gives 0.2.
        float cVal = (float)(sampleCursor.readSample() & 0xFF) / 255f;
        float mVal = (float)(sampleCursor.readSample() & 0xFF) / 255f;
        float yVal = (float)(sampleCursor.readSample() & 0xFF) / 255f;
        float kVal = (float)(sampleCursor.readSample() & 0xFF) / 255f;

        float[] rgb = colorSpace.toRGB(new float[]{cVal, mVal, yVal, kVal});
        // toRGB returns components in 0..1 and the cast truncates, so 0.5 gives 127, not 128;
        // alpha is always 0xff.
        return 0xff000000 | (int)(rgb[0] * 255) << 16 | (int)(rgb[1] * 255) << 8 | (int)(rgb[2] * 255);
    }
}
