/*
 * Finds the bounding box of non-background pixels by running a top-left finder and a bottom-right
 * finder over the same image with the same background colour. accept first feeds the rectangle to
 * the top-left finder through AreaProcessor.processFullArea, because that result decides whether
 * the bottom-right pass runs. The box is complete only when both finders have found their corners.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.TiffImageData;

public class BoundsFinder extends BoundsFinderBase {
    private final BottomRightBounds bottomRight;
    private final TopLeftBounds topLeft;

    BoundsFinder(TiffImageData image, int backgroundColor) {
        super(image, backgroundColor);
        this.bottomRight = new BottomRightBounds(image, backgroundColor);
        this.topLeft = new TopLeftBounds(image, backgroundColor);
    }

    @Override
    boolean isFound() {
        return this.topLeft.isFound() && this.bottomRight.isFound();
    }

    final int getTop() {
        return this.topLeft.getTop();
    }

    final int getLeft() {
        return this.topLeft.getLeft();
    }

    final int getBottom() {
        return this.bottomRight.getBottom();
    }

    final int getRight() {
        return this.bottomRight.getRight();
    }

    @Override
    public void accept(Rectangle2 rectangle) {
        AreaProcessor.processFullArea(rectangle.copy(), this.topLeft);
        // The bottom-right search is only needed while the top-left corner is not the last pixel
        if (this.topLeft.isFound() && (getTop() < rectangle.getY() + rectangle.getHeight() + -1 || getLeft() < rectangle.getX() + rectangle.getWidth() + -1)) {
            AreaProcessor.processFullArea(rectangle.copy(), this.bottomRight);
        }
    }

    @Override
    void reset() {
        this.topLeft.reset();
        this.bottomRight.reset();
    }
}
