/*
 * Symmetric offset for a sheared pen: one edge is the conic point for the direction and the other
 * edge is its negation.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;

public class TransformedNormal extends OffsetCalculator {
    private final Conic conic;

    public TransformedNormal(Conic conic) {
        this.conic = conic;
    }

    @Override
    public BoundsRect offsetFor(float x, float y) {
        BoundsRect bounds = new BoundsRect();
        float dist = (x * x) + (y * y);
        // A zero direction gives zeros on both edges without calling the conic.
        if (dist == 0.0F) {
            bounds.left = 0.0F;
            bounds.top = 0.0F;
        } else {
            float[] pt = conic.solveCoordinates(x, y);
            bounds.left = pt[0];
            bounds.top = pt[1];
        }
        bounds.right = -bounds.left;
        bounds.bottom = -bounds.top;
        return bounds;
    }
}
