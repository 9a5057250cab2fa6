/*
 * Shape record holding a Shape reference and a read-only filled flag taken from the header.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.vector.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Shape;

public class ShadowRecord extends BaseShapeRecord {
    public ShadowRecord(SegmentHeader header) {
        super(header);
    }

    /**
     * Bit 13 of the header flags; there is no setter here.
     */
    public final boolean isFilled() {
        return this.isBitSet(13);
    }

    private Shape shape;

    public final Shape getShape() {
        return shape;
    }

    public final void setShape(Shape shape) {
        this.shape = shape;
    }
}
