/*
 * A Pixel16Converter whose per-value colour mapping always throws UnsupportedOperationException.
 * Any base-class path that needs a pixel's colour therefore fails for this format instead of
 * producing a colour.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.ported.lib.mapi.internal.colors.ColorModel2;
import com.belvovio.parser.internal.ported.lib.mapi.internal.drawing.Bitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

public class GrayscaleToRgbConverter
    extends Pixel16Converter {

    public GrayscaleToRgbConverter(final Bitmap bitmap, final BitmapLockInfo data, final ColorModel2 model) {
        super(bitmap, data, model);
    }

    @Override
    protected int mapToColor(final int value) {
        // Throwing rather than returning a default keeps a wrong colour from reaching the image
        // unnoticed.
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
