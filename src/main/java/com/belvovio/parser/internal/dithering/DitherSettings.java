/*
 * Holds a width, a bit depth and a palette for dithering; the bit depth starts at 1 and can only
 * be set to 1, 4 or 8, the depths for which Dither has a default palette.
 */
package com.belvovio.parser.internal.dithering;

import com.belvovio.parser.internal.ported.libraries.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.ported.libraries.imaging.system.exceptions.NotSupportedException;

public class DitherSettings {
    private int width;
    private int bitDepth = 1;
    private ColorPalette2 palette;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        // Any other depth throws NotSupportedException and leaves the previous value in place.
        if ((bitDepth != 1) && (bitDepth != 4) && (bitDepth != 8)) {
            throw new NotSupportedException();
        }

        this.bitDepth = bitDepth;
    }

    public ColorPalette2 getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette2 palette) {
        this.palette = palette;
    }
}
