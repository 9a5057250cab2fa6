/*
 * Moves the content of each visited rectangle by fixed vertical and horizontal offsets and paints
 * the strips this leaves behind with a fill colour. accept reads the rectangle's pixels before
 * writing them at the shifted position, because the two areas may overlap. Margins inside the
 * original rectangle are then filled through ConstantFill via AreaProcessor.processFullArea.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.TiffImageData;

class OffsetFillProcessor implements Visitor {
    private final TiffImageData image;
    private final int fillColor;
    private final int verticalOffset;
    private final int horizontalOffset;

    OffsetFillProcessor(TiffImageData image, int fillColor, int verticalOffset, int horizontalOffset) {
        this.image = image;
        this.fillColor = fillColor;
        this.verticalOffset = verticalOffset;
        this.horizontalOffset = horizontalOffset;
    }

    public final void accept(Rectangle2 rectangle) {
        // With no offset the content stays in place and no margin is filled.
        if (this.verticalOffset == 0 && this.horizontalOffset == 0) {
            return;
        }
        // The first two constructor arguments are given in the order X minus horizontal, Y minus
        // vertical, so a positive offset moves pixels up and left.
        Rectangle2 shifted = new Rectangle2(rectangle.getX() - this.horizontalOffset, rectangle.getY() - this.verticalOffset, rectangle.getWidth(), rectangle.getHeight());
        this.image.writePixels(shifted.copy(), this.image.readPixels(rectangle.copy()));
        fillMargins(rectangle.copy());
    }

    // Fills the strips left uncovered by the shift with the fill color
    private void fillMargins(Rectangle2 rectangle) {
        Rectangle2 bottomStrip = Rectangle2.EMPTY.copy();
        Rectangle2.EMPTY.copy();
        // A positive offset no larger than the rectangle, with the rectangle not at the top edge,
        // gives a strip of that many rows; zero gives none; any other case, including a negative
        // offset or a top of 0, fills the whole height. Example: offset 5, top 10, height 50 gives
        // a 5-row strip at the bottom.
        int stripHeight = this.verticalOffset > 0 && rectangle.getTop() > 0 && this.verticalOffset <= rectangle.getHeight() ? this.verticalOffset : this.verticalOffset == 0 ? 0 : rectangle.getHeight();
        int stripWidth = this.horizontalOffset > 0 && rectangle.getLeft() > 0 && this.horizontalOffset <= rectangle.getWidth() ? this.horizontalOffset : this.horizontalOffset == 0 ? 0 : rectangle.getWidth();
        Visitor fill = new ConstantFill(this.image, this.fillColor);
        if (stripHeight > 0) {
            bottomStrip = new Rectangle2(rectangle.getX(), rectangle.getBottom() - stripHeight, rectangle.getWidth(), stripHeight);
            AreaProcessor.processFullArea(bottomStrip.copy(), fill);
        }
        if (stripWidth > 0) {
            Rectangle2 rightStrip = new Rectangle2(rectangle.getRight() - stripWidth, rectangle.getY(), stripWidth, rectangle.getHeight());
            // When both strips are used, the right strip stops stripHeight rows short so the
            // corner is not painted twice; if the two strips are the same rectangle, the right
            // strip is left whole.
            if (!bottomStrip.isEmpty() && !rightStrip.equals(bottomStrip.copy())) {
                rightStrip = new Rectangle2(rectangle.getRight() - stripWidth, rectangle.getY(), stripWidth, rectangle.getHeight() - stripHeight);
            }
            AreaProcessor.processFullArea(rightStrip.copy(), fill);
        }
    }
}
