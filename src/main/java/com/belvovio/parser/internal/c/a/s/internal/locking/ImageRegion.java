/*
 * Pairs a region rectangle with two start coordinates; BaseImage reads the rectangle's four
 * components and both start values.
 */
package com.belvovio.parser.internal.c.a.s.internal.locking;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class ImageRegion {
    private Rectangle2 data;
    private int startX;
    private int startY;


    /**
     * Package-private, so instances come from within this package, such as RegionLocker.
     */
    ImageRegion(Rectangle2 region, int x, int y) {
        this.data = region;
        this.startX = x;
        this.startY = y;
    }

    public Rectangle2 getData() {
        return data;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}
