/*
 * Plugs a single pixel conversion into a 16-bit writer; the superclass receives the image and
 * rectangle as given.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.c.a.e.internal.imaging.PixelConverter;

/**
 * Maps pixels to a 16-bit layout through {@link PixelConverter#rgbToRgb565(int)}.
 */
public class ThirdTransformMapper extends Abstract16BitWriter {
    public ThirdTransformMapper(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    /**
     * The whole result comes from PixelConverter.rgbToRgb565, with no extra masking here.
     */
    @Override
    protected int mapPixel(int pixel) {
        return PixelConverter.rgbToRgb565(pixel);
    }
}
