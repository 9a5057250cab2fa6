/*
 * Snapshots a locked bitmap into a new byte array plus three integers read from the bitmap at
 * construction; none of these change afterwards.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public class Raster2 {
    private final byte[] data;

    /**
     * Returns the internal array itself, so writes by the caller alter this raster's contents.
     */
    public final byte[] getData() {
        return this.data;
    }

    private final int channels;

    public final int getChannels() {
        return this.channels;
    }

    public Raster2(LockedBitmap bitmap) {
        channels = bitmap.getWidth();
        width = bitmap.getHeight();
        height = bitmap.getPixelFormat();

        // The buffer holds getPixelFormat() × getHeight() bytes, and ArrayCopier fills that many
        // from the bitmap's pixels.
        int size = bitmap.getPixelFormat() * bitmap.getHeight();
        data = new byte[size];
        ArrayCopier.copy(bitmap.getPixels(), data, 0, size);
    }

    private final int width;

    public final int getWidth() {
        return width;
    }

    private final int height;

    public final int getHeight() {
        return height;
    }
}
