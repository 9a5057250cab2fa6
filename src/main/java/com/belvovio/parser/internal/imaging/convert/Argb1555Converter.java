/*
 * Turns 16-bit pixel values into packed ARGB ints for the Pixel16Converter base.
 * PixelConverter.argb1555ToArgb does the conversion, and the constructor hands its three arguments
 * straight to the base.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.ported.lib.mapi.internal.colors.ColorModel2;
import com.belvovio.parser.internal.ported.lib.mapi.internal.drawing.Bitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.c.a.e.internal.imaging.PixelConverter;

public class Argb1555Converter
    extends Pixel16Converter {

    public Argb1555Converter(final Bitmap bitmap, final BitmapLockInfo data, final ColorModel2 model) {
        super(bitmap, data, model);
    }

    @Override
    protected int mapToColor(final int value) {
        // The whole value is passed on without masking, so any bits above the low 16 must be
        // handled by the static converter.
        return PixelConverter.argb1555ToArgb(value);
    }
}
