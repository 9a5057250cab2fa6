/*
 * Maps a packed RGB value to an entry of the default 256-color palette, chosen by the average of
 * its channels.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

public class GrayscalePaletteConverter extends AbstractEncoder {
    public GrayscalePaletteConverter(Bitmap2 bitmap, LockRegion region) {
        super(bitmap, region);
    }

    @Override
    protected int mapPixel(int index) {
        int r = (index >> 16) & 0xFF;
        int g = (index >> 8) & 0xFF;
        int b = index & 0xFF;
        // The rounded mean stays within 0 to 255. For example, 10, 20 and 31 sum to 61, and 61 / 3
        // rounds to 20.
        int gray = Math.round((r + g + b) / 3.0f);

        return ColorPalette2.DEFAULT_256_COLORS[gray];
    }
}
