/*
 * Offsets one side of an axis-scaled stroke by twice the direction's perpendicular, scaled per
 * axis, with the side chosen by the reversed flag.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;

public class ReflectedNormal extends OffsetCalculator {
    private final float radius;
    private final boolean reversed;
    /**
     * offsetX and offsetY act as per-axis multipliers; the factory passes the transform's x and y
     * scale.
     */
    private final float offsetX;
    private final float offsetY;

    public ReflectedNormal(final float dx, final boolean reversed, final float offsetX, final float offsetY) {
        radius = dx;
        this.reversed = reversed;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public boolean isCurved() {
        return true;
    }

    @Override
    public BoundsRect offsetFor(final float x, final float y) {
        final BoundsRect bounds = new BoundsRect();
        final float sqr = (x * x) + (y * y);
        if (sqr == 0.0F) {
            bounds.left = 0.0F;
            bounds.top = 0.0F;
            bounds.right = 0.0F;
            bounds.bottom = 0.0F;
        } else {
            final float length = (float) Math.sqrt(sqr);
            bounds.left = 0.0F;
            bounds.top = 0.0F;
            // Example: direction (1, 0), radius 3, offsetX 2 and offsetY 1 give right 0 and bottom
            // -6; when reversed is false, both are negated, so bottom becomes 6.
            bounds.right = (2 * y * radius * offsetX) / length;
            bounds.bottom = (-(2 * x * radius * offsetY)) / length;
            if (!reversed) {
                bounds.right = (-bounds.right);
                bounds.bottom = (-bounds.bottom);
            }
        }
        return bounds;
    }
}
