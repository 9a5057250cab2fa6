/*
 * Holds dithering options: a colour index, a palette, and a bit depth that starts at 1 and accepts
 * only 1, 4 or 8.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelprocessing.ColorMapData;

public class DitheringSettings {
    private int colorIndex;
    private int bitsPerPixel = 1;
    private ColorMapData palette;

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int value) {
        colorIndex = value;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {

        // Any other depth throws NotSupportedException and leaves the stored value unchanged;
        // setting 2 after 4 keeps 4.
        switch (value) {
            case 1:
            case 4:
            case 8:
                bitsPerPixel = value;
                break;

            default:
                throw new NotSupportedException();
        }
    }

    public ColorMapData getPalette() {
        return palette;
    }

    public void setPalette(ColorMapData value) {
        palette = value;
    }
}
