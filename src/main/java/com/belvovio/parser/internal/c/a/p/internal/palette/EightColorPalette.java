/*
 * Supplies a PointSeries of eight entries, every combination of 0 and 255 per channel, from (255,
 * 255, 255) to (0, 0, 0), and reports color depth 3. getPoints returns the stored array,
 * setPalette replaces it with the caller's array, and clone fills a new instance through
 * PointSeries.copyTo.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.pcl.document.Color2;

/**
 * Palette with eight default colors.
 *
 */
public class EightColorPalette extends PointSeries {
    private final int type = 3;
    private Color2[] colors = new Color2[] {
            new Color2(255, 255, 255), new Color2(0, 255, 255),
            new Color2(255, 0, 255), new Color2(0, 0, 255),
            new Color2(255, 255, 0), new Color2(0, 255, 0),
            new Color2(255, 0, 0), new Color2(0, 0, 0)
    };

    @Override
    public Color2[] getPoints() {
        return colors;
    }

    @Override
    public void setPalette(Color2[] points) {
        colors = points;
    }

    @Override
    public int getColorDepth() {
        return type;
    }

    @Override
    public Object clone() {
        EightColorPalette cloned = new EightColorPalette();
        this.copyTo(cloned);
        return cloned;
    }
}
