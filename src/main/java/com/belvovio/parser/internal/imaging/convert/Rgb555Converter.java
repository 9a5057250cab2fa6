/*
 * Turns 16-bit pixel values into packed ARGB ints for the Pixel16Converter base by delegating each
 * value to PixelConverter.rgb555ToArgb; the constructor only forwards its arguments.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.ported.lib.mapi.internal.colors.ColorModel2;
import com.belvovio.parser.internal.ported.lib.mapi.internal.drawing.Bitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.c.a.e.internal.imaging.PixelConverter;

public class Rgb555Converter
    extends Pixel16Converter {

    public Rgb555Converter(final Bitmap bitmap, final BitmapLockInfo data, final ColorModel2 model) {
        super(bitmap, data, model);
    }

    @Override
    protected int mapToColor(final int value) {
        // The value goes through unmasked, and the static helper decides how the 5-bit channels
        // expand.
        return PixelConverter.rgb555ToArgb(value);
    }
}
