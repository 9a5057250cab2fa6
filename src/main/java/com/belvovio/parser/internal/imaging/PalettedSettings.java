/*
 * Pairs a rectangle, copied into a private instance at construction, with a palette array kept by
 * reference. Both getters return the held objects themselves.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.text.sst.Rectangle2;

class PalettedSettings {
    private final Rectangle2 settings;
    private final int[] palette;

    public PalettedSettings(Rectangle2 rectangle, int[] palette) {
        this.settings = new Rectangle2();
        rectangle.copyTo(this.settings);
        this.palette = palette;
    }

    public final Rectangle2 getSettings() {
        return this.settings;
    }

    public final int[] getPalette() {
        return this.palette;
    }
}
