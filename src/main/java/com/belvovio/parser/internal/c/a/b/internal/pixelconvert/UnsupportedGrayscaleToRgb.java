/*
 * A row extractor whose pixel mapping is not implemented: every call to mapPixel throws
 * UnsupportedOperationException.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

public class UnsupportedGrayscaleToRgb extends RowExtractor {
    public UnsupportedGrayscaleToRgb(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    /**
     * Any path that maps a pixel through this class fails on its first pixel.
     */
    @Override
    protected int mapPixel(int grayscale) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
