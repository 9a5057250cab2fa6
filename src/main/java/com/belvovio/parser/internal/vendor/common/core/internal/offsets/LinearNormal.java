package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;

/**
 * Offset for one band of a compound pen, measured across the stroke from one edge to the other.
 */
public class LinearNormal extends OffsetCalculator {
    private final float width;

    protected float startT;
    protected float endT;

    /**
     * Creates a normal for one band of a compound pen.
     *
     * @param dx     half of the stroke width.
     * @param startT start of the band as a fraction of the stroke width.
     * @param endT   end of the band as a fraction of the stroke width.
     */
    public LinearNormal(final float dx, final float startT, final float endT) {
        width = dx;
        this.startT = startT;
        this.endT = endT;
    }

    @Override
    public BoundsRect offsetFor(float dx, float dy) {
        return offsetBetween(dx, dy, startT, endT);
    }

    @Override
    public BoundsRect reverseOffsetFor(float dx, float dy) {
        // The band fractions are mirrored when the path is walked backwards, so the band stays on
        // the same physical side.
        return offsetBetween(dx, dy, 1.0F - startT, 1.0F - endT);
    }

    protected BoundsRect offsetBetween(float dx, float dy, float startT, float endT) {
        BoundsRect bounds = new BoundsRect();
        float sqr = (dx * dx) + (dy * dy);
        // A zero-length direction has no normal, so the bounds stay at their defaults.
        if (sqr != 0.0F) {
            float length = (float) Math.sqrt(sqr);
            float num1 = (dy * width) / length;
            float num2 = (-(dx * width)) / length;
            float maxX = -num1;
            float maxY = -num2;
            // Interpolates between the two stroke edges; with width 1 and direction (1,0), startT
            // 0.25 gives left 0 and top -0.5.
            bounds.left = num1 + ((maxX - num1) * startT);
            bounds.top = num2 + ((maxY - num2) * startT);
            bounds.right = num1 + ((maxX - num1) * endT);
            bounds.bottom = num2 + ((maxY - num2) * endT);
        }
        return bounds;
    }
}
