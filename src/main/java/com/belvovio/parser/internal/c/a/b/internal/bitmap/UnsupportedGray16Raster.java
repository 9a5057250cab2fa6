/*
 * Gray16Raster variant whose toArgb always throws UnsupportedOperationException, so drawRgb fails
 * at the first pixel of a non-empty region while the inherited drawSamples still writes raw 16-bit
 * values.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

@Deprecated
public class UnsupportedGray16Raster extends Gray16Raster {
    protected UnsupportedGray16Raster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected int toArgb(int value) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
