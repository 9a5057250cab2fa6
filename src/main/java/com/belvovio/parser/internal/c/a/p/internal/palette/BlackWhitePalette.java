package com.belvovio.parser.internal.c.a.p.internal.palette;

import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.pcl.document.Color2;
import java.util.Arrays;

/**
 * Black-white palette with two colors: white and black.
 *
 */
public class BlackWhitePalette extends PointSeries {
    private final int type = 1;
    private Color2[] colors = new Color2[] {
            new Color2(255, 255, 255),
            new Color2(0, 0, 0)
    };

    @Override
    public Color2[] getPoints() {
        // The array itself is returned, so writes by the caller change this palette's colors.
        return colors;
    }

    @Override
    public void setPalette(Color2[] points) {
        // Keeps the caller's array without copying it; later changes to that array show up here.
        colors = points;

    }

    @Override
    public int getColorDepth() {
        return type;
    }

    @Override
    public Object clone() {
        // The copy is a BlackWhitePalette, so it has the same class and color depth as this object.
        BlackWhitePalette cloned = new BlackWhitePalette();
        this.copyTo(cloned);
        return cloned;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BlackWhitePalette other = (BlackWhitePalette) obj;
        // type is the same for every instance, so only the color arrays decide equality.
        return Arrays.equals(colors, other.colors) && type == other.type;
    }
}
