/*
 * Reduces each RGB pixel to a rounded channel mean and returns the GrayscaleLut entry at that
 * index.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.lib.image.core.internal.color.GrayscaleLut;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

/**
 * Converts 24-bit RGB values to 16-bit grayscale codes through a grayscale lookup table.
 */
public class GrayscaleLookupMapper extends Abstract16BitWriter {
    public GrayscaleLookupMapper(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    @Override
    protected int mapPixel(int pixel) {
        // Alpha bits are ignored, and the mean of three 0..255 values stays within 0..255; e.g.
        // channels 10, 20 and 31 give 61 / 3 = 20.33, which rounds to index 20.
        int avg = Math.round((((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff)) / 3f);
        return GrayscaleLut.table[avg];
    }
}
