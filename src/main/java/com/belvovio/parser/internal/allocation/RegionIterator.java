/*
 * Walks a rectangle in tiles of at most tileWidth by tileHeight, left to right and then top to
 * bottom. Each moveNext call stores the next tile for getRegion and returns false once the source
 * is used up. Tiles at the right and bottom edges are clipped to the source.
 */
package com.belvovio.parser.internal.allocation;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

class RegionIterator {
    private final Rectangle2 source = new Rectangle2();
    private final int tileWidth;
    private final int tileHeight;
    private int nextX;
    private int nextY;
    private Rectangle2 currentRegion = new Rectangle2();

    public RegionIterator(Rectangle2 region, int tileWidth, int tileHeight) {
        region.copyTo(this.source);
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.nextX = region.getX();
        this.nextY = region.getY();
    }

    public final boolean moveNext() {
        // After a row is done, x restarts at the source left edge.
        if (this.nextX >= this.source.getRight()) {
            this.nextX = this.source.getX();
            int inc = MathUtil.min(this.source.getBottom() - nextY, this.tileHeight);
            this.nextY += inc;
        }

        if (this.nextY < this.source.getBottom()) {
            // Example: a source 10 wide with tileWidth 4 yields tiles at x 0, 4 and 8 with widths
            // 4, 4 and 2, and then y advances by the tile height.
            int width = MathUtil.min(this.source.getRight() - this.nextX, this.tileWidth);
            int height = MathUtil.min(this.source.getBottom() - this.nextY, this.tileHeight);
            this.currentRegion = new Rectangle2(this.nextX, this.nextY, width, height);
            this.nextX += width;
            return true;
        }

        return false;
    }

    public final Rectangle2 getRegion() {
        return this.currentRegion;
    }
}
