/*
 * Base for point transforms whose subclasses rewrite a two-element float array in place.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.text.sst.PointF2;

/**
 * Transform point.
 */
public abstract class PointTransform {

    /**
     * Hidden constructor.
     */
    PointTransform() {
    }

    public abstract void transformInPlace(float[] point);

    /**
     * Wraps x and y in a fresh array for the subclass to overwrite, then returns the result as a
     * PointF2.
     */
    public PointF2 transformPoint(float x, float y) {
        float[] point = new float[]{x, y};
        transformInPlace(point);
        return new PointF2(point[0], point[1]);
    }
}
