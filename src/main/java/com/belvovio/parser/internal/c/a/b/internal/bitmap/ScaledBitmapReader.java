/*
 * Reuses the Gray16Raster drawing path but converts each raster sample to ARGB by decoding it as
 * an RGB565 value through ColorConverter.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.graphics.render.ColorConverter;

@Deprecated
public class ScaledBitmapReader extends Gray16Raster {

    public ScaledBitmapReader(Bitmap2 bitmapSource, LockRegion rgn,
                              Context source) {
        super(bitmapSource, rgn, source);
    }

    /**
     * Returns the color value for a raster sample.
     */
    @Override
    protected int toArgb(int rasterSample) {
        // The whole sample is passed to fromRgb565, with no masking done here.
        return ColorConverter.fromRgb565(rasterSample);
    }
}
