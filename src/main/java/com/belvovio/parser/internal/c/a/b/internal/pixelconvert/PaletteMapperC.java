/*
 * An encoder that maps each pixel through ColorConverter.toRgb565 and returns the result.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

public class PaletteMapperC extends AbstractEncoder {
    public PaletteMapperC(Bitmap2 bitmap, LockRegion region) {
        super(bitmap, region);
    }

    /**
     * The converter's result is returned without masking or any other change.
     */
    @Override
    protected int mapPixel(int rgb) {
        return ColorConverter.toRgb565(rgb);
    }
}
