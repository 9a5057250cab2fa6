/*
 * Fixed four-color point series, preset to white, black, red and green, that reports a component
 * count of 2. The getter and setter hand over the array itself, so changes made through either are
 * visible to every holder of that array. Equality compares the points element by element, together
 * with the constant count.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;

import java.util.Arrays;

public class RgbPalette extends PointSeries {
    private Color2[] points = new Color2[]{new Color2(255, 255, 255), new Color2(0, 0, 0), new Color2(255, 0, 0), new Color2(0, 255, 0)};
    private final int componentCount = 2;

    public RgbPalette() {
    }

    @Override
    public Color2[] getPoints() {
        return this.points;
    }

    @Override
    public void setPoints(Color2[] points) {
        this.points = points;
    }

    @Override
    public int getComponentCount() {
        return 2;
    }

    @Override
    public Object clone() {
        RgbPalette copy = new RgbPalette();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            RgbPalette other = (RgbPalette)obj;
            // Arrays.equals compares each Color2 using its equals, and checks that both arrays
            // have the same length.
            return Arrays.equals(this.points, other.points) && this.componentCount == other.componentCount;
        }
    }
}
