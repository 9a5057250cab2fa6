package com.belvovio.parser.options;

import com.belvovio.parser.data.Rectangle;

/**
 * Limits the page areas to those in a rectangle. An area counts as inside when it overlaps the
 * rectangle vertically and reaches into it horizontally by more than min(2/3 of its width, its
 * height times the tolerance).
 */
public class PageAreaOptions {
    private final Rectangle rectangle;
    private final double rectangleTolerance;

    public PageAreaOptions(Rectangle rectangle) {
        // With a tolerance of 0 the min() is 0, so an area that reaches into the rectangle by any
        // amount counts.
        this(rectangle, 0);
    }

    /**
     * Worked example: width 30, height 10, tolerance 1.5 gives min(20, 15) = 15, so the area must
     * reach more than 15 in.
     */
    public PageAreaOptions(Rectangle rectangle, double rectangleTolerance) {
        this.rectangle = rectangle;
        this.rectangleTolerance = rectangleTolerance;
    }

    /**
     * Null for the whole page.
     */
    public Rectangle getRectangle() {
        return rectangle;
    }

    public double getRectangleTolerance() {
        return rectangleTolerance;
    }
}
