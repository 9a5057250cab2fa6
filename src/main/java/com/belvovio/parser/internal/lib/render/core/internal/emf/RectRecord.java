/*
 * Rectangle of four ints whose right and bottom edges are inclusive. It can be built from raw
 * edges, from a Rectangle2, or from an Extent, which is converted by Rectangle2.fromExtent and
 * then handed to the Rectangle2 constructor.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Rectangle record for EMF outputter.
 */
public class RectRecord extends BaseRecord {
    /**
     * Left coordinate.
     */
    public int left = 0;
    /**
     * Top coordinate.
     */
    public int top = 0;
    /**
     * Right coordinate (inclusive).
     */
    public int right = 0;
    /**
     * Bottom coordinate (inclusive).
     */
    public int bottom = 0;

    public RectRecord() {
    }

    public RectRecord(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public RectRecord(Rectangle2 rectangle2) {
        left = rectangle2.getX();
        top = rectangle2.getY();
        // Inclusive edges subtract one: x 10 with width 5 gives right 14, and a zero width gives
        // right equal to left minus 1.
        right = rectangle2.getX() + rectangle2.getWidth() - 1;
        bottom = rectangle2.getY() + rectangle2.getHeight() - 1;
    }

    public RectRecord(Extent extent) {
        this(Rectangle2.fromExtent(extent.copy()).copy());
    }

    @Override
    public int size() {
        return 16;
    }
}
