/*
 * An encoder that maps each pixel through ColorConverter.toArgb1555 and returns the result.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

public class PaletteMapperA extends AbstractEncoder {
    public PaletteMapperA(Bitmap2 bitmap, LockRegion region) {
        super(bitmap, region);
    }

    /**
     * The converter's result is returned without masking or any other change.
     */
    @Override
    protected int mapPixel(int rgb) {
        return ColorConverter.toArgb1555(rgb);
    }
}
