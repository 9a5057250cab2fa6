package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

/**
 * State of a scanned area
 */
class ScanState {

    /**
     * Creates instance of state for specified bounds
     *
     * @param bounds Area bounds
     * @param values Values for the area
     */
    public ScanState(Rectangle2 bounds, int[] values) {
        // Bounds and values are copied, so later changes by the caller do not affect this state.
        this.bounds = new Rectangle2(bounds.getX(),
                bounds.getY(), bounds.getWidth(), bounds.getHeight());
        this.values = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i];
        }
        // Corners run top-left, top-right, bottom-left, bottom-right. The right and bottom edges
        // sit at x+width and y+height, one pixel past the last column and row.
        this.corners = new Quadrilateral(
                new IntPoint(bounds.getX(), bounds.getY()),
                new IntPoint(bounds.getX()
                        + bounds.getWidth(), bounds.getY()),
                new IntPoint(bounds.getX(),
                        bounds.getY() + bounds.getHeight()),
                new IntPoint(bounds.getX()
                        + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight()));
        this.buffer = new IntList();
    }

    /**
     * Area bounds
     */
    public Rectangle2 bounds = new Rectangle2();

    /**
     * Region's corners
     */
    public Quadrilateral corners;

    /**
     * Values for the area
     */
    public int[] values;

    /**
     * Buffered data
     */
    public IntList buffer;
}
