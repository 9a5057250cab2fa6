/*
 * Draws 16-bit samples in drawRgb by passing each one to ColorConverter.fromArgb1555; the
 * drawSamples inherited from Gray16Raster writes the raw values and does not use this mapping.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

@Deprecated
public class Gray16ScaledRaster extends Gray16Raster {
    public Gray16ScaledRaster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected int toArgb(int value) {
        return ColorConverter.fromArgb1555(value);
    }
}
