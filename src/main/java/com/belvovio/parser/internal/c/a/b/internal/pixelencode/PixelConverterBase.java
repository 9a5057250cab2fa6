/*
 * Base for the converters. It validates the requested format, allocates a stride times height
 * buffer and fills it through one of two subclass hooks. The check runs before allocation, so
 * rejected requests throw without allocating.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.imaging.graphics.raster.internal.access.BitmapDataProvider;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.bitmap.Bitmap;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.data.BitmapData;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.exceptions.InvalidArgumentException;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.locking.LockRectangle;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.locking.LockedBitmap;

public abstract class PixelConverterBase extends LockedBitmap implements BitmapDataProvider {

    protected PixelConverterBase(Bitmap bitmap, LockRectangle region) {
        super(bitmap, region);
    }

    /**
     * When noFilling is true, the format is still checked and an all-zero buffer is returned.
     */
    public BitmapData createBitmapData(boolean noFilling) {
        checkFormat();
        byte[] data = new byte[stride * height];
        if (!noFilling) {
            if (getSourcePixelFormat() == getPixelFormat()) {
                fillBytes(data);
            } else {
                // A null array with scan size width yields width * height ints where row y starts
                // at y * width. The subclasses' single running index relies on this.
                convertPixels(getBitmapImage().getRGB(left, top, width, height, null, 0, width), data);
            }
        }
        return new BitmapData(width, height, getPixelFormat(), stride, 0, data);
    }

    /**
     * Receives packed ARGB ints in row-major order, one per pixel of the region.
     */
    protected abstract void convertPixels(int[] pixels, byte[] data);

    /**
     * Called only when the source and target formats are equal, so raw elements can be copied
     * without conversion.
     */
    protected abstract void fillBytes(byte[] data);

    protected void checkFormat() {
        int pixelFormat = getPixelFormat();
        // This target format is refused only when the source differs and the lock mode has flag
        // one set.
        if ((pixelFormat == 1052676) && (getSourcePixelFormat() != 1052676) && isFlagOneSet(getLockMode())) {
            throw new InvalidArgumentException("Parameter 'format' is not valid");
        }
        // Lock mode 4 is refused for every format.
        if (getLockMode() == 4) {
            throw new InvalidArgumentException("Parameter 'format' is not valid");
        }
        // pixel formats that are rejected outright
        switch (pixelFormat) {
            case 131072:
            case 2097152:
            case 262144:
            case 0:
            case 1048576:
            case 65536:
            case 15:
            case 524288:
                throw new InvalidArgumentException("Parameter 'format' is not valid");
        }
    }
}
