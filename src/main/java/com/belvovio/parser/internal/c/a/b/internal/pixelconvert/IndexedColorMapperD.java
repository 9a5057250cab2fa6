/*
 * A row extractor whose pixel mapping passes each value through ColorConverter.fromRgb555.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

public class IndexedColorMapperD extends RowExtractor {
    public IndexedColorMapperD(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    /**
     * The converter's result is returned unchanged, with no masking.
     */
    @Override
    protected int mapPixel(int rgb555) {
        return ColorConverter.fromRgb555(rgb555);
    }
}
