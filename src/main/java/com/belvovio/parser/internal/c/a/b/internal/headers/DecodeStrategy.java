/*
 * Pairs a shape record header with one Shape object that is held by reference and unset until
 * assigned.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.vector.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Shape;

public class DecodeStrategy extends BaseShapeRecord {
    public DecodeStrategy(SegmentHeader header) {
        super(header);
    }

    /**
     * Stays null until setShape is called.
     */
    private Shape shape;

    public final Shape getShape() {
        return shape;
    }

    public final void setShape(Shape shape) {
        this.shape = shape;
    }
}
