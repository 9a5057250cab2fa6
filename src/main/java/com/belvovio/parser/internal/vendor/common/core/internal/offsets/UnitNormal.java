/*
 * Symmetric offset for an unscaled or mirrored pen: the direction's perpendicular, scaled to
 * radius, and its negation.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;

public class UnitNormal extends OffsetCalculator {
    private final float radius;

    public UnitNormal(float dx) {
        this.radius = dx;
    }

    @Override
    public BoundsRect offsetFor(float x, float y) {
        BoundsRect bounds = new BoundsRect();

        float distSq = (x * x) + (y * y);
        if (distSq == 0) {
            bounds.left = 0;
            bounds.top = 0;
        } else {
            float dist = (float) Math.sqrt(distSq);

            // Example: direction (3, 4) with radius 5 gives length 5, left 4 and top -3, so right
            // is -4 and bottom is 3.
            bounds.left = (y * radius) / dist;
            bounds.top = (-(x * radius)) / dist;
        }
        bounds.right = -bounds.left;
        bounds.bottom = -bounds.top;
        return bounds;
    }
}
