/*
 * Supplies a rawNormal for OffsetCalculator that keeps the left and top offsets at zero. The right
 * and bottom offsets go twice the radius along (dy, -dx) of the unit tangent, negated when forward
 * is false.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;

/**
 * Implements radial alignment with a radius value: only the direction of the
 * path vector is used, its magnitude is irrelevant.
 */
public class RadialOffset extends OffsetCalculator
{
    private final float radius;
    private final boolean forward;

    public RadialOffset(float radius, boolean forward)
    {
        this.radius = radius;
        this.forward = forward;
    }

    @Override public boolean isRadial() { return true; }

    @Override
    public BoundsRect rawNormal(float dx, float dy)
    {
        BoundsRect r = new BoundsRect();
        float mag2 = dx * dx + dy * dy;
        // A zero vector has no direction, so every offset is zero.
        if (mag2 == 0f) {
            r.left = r.top = 0f;
            r.right = 0f;
            r.bottom = 0f;
        } else {
            float mag = (float) Math.sqrt(mag2);
            r.left = r.top = 0f;
            // E.g. dx 3, dy 4, radius 1: mag 5, right 1.6, bottom -1.2.
            r.right = 2 * dy * radius / mag;
            r.bottom = -2 * dx * radius / mag;
            if (!forward) {
                r.right = -r.right;
                r.bottom = -r.bottom;
            }
        }
        return r;
    }
}
