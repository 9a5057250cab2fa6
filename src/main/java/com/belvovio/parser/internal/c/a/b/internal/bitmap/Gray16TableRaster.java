/*
 * Draws 16-bit samples in drawRgb by passing each one to ColorConverter.fromRgb565, where
 * Gray16ScaledRaster uses fromArgb1555; the inherited drawSamples writes raw values without this
 * mapping.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

@Deprecated
public class Gray16TableRaster extends Gray16Raster {
    public Gray16TableRaster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected int toArgb(int value) {
        return ColorConverter.fromRgb565(value);
    }
}
