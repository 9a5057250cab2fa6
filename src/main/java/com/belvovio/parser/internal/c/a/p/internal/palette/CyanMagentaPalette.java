/*
 * Supplies a three-entry PointSeries of white, (0, 255, 255) and (255, 0, 255) with color depth 2;
 * clone fills a new instance through PointSeries.copyTo.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.pcl.document.Color2;

/**
 * Cyan-magenta palette with three colors: white, cyan and magenta.
 *
 */
public class CyanMagentaPalette extends PointSeries {
    private final int type = 2;
    private Color2[] colors = new Color2[] {
            new Color2(255, 255, 255),
            new Color2(0, 255, 255),
            new Color2(255, 0, 255)
    };

    @Override
    public Color2[] getPoints() {
        return colors;
    }

    @Override
    public void setPalette(Color2[] points) {
        // The array is stored, not copied, so later changes to the caller's array show through
        // getPoints.
        colors = points;
    }

    @Override
    public int getColorDepth() {
        return type;
    }

    @Override
    public Object clone() {
        // Creating a CyanMagentaPalette keeps the copy's class and its depth of 2.
        CyanMagentaPalette cloned = new CyanMagentaPalette();
        this.copyTo(cloned);
        return cloned;
    }
}
