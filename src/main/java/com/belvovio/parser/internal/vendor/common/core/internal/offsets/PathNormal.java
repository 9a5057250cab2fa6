/*
 * Gives the offsets of one compound-pen band under a sheared transform, taking the conic's point
 * for a direction in place of a scaled perpendicular.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;

public class PathNormal extends OffsetCalculator {
    private final float startT;
    private final float endT;
    private final Conic conic;

    public PathNormal(float startT, float endT, Conic conic) {
        this.startT = startT;
        this.endT = endT;
        this.conic = conic;
    }

    @Override
    public BoundsRect offsetFor(float x, float y) {
        return offsetBetween(x, y, startT, endT);
    }

    @Override
    public BoundsRect reverseOffsetFor(float x, float y) {
        // Mirrors the band across the stroke by using 1 - t at both ends, so a band 0..0.25
        // becomes 1..0.75.
        return offsetBetween(x, y, 1 - startT, 1 - endT);
    }

    /**
     * Interpolates along the line from the conic point to its negation, where fraction 0 is the
     * point and 1 is its negation. Example: point (4, 2) with start 0.25 gives left = 4 +
     * (-8)(0.25) = 2 and top = 2 + (-4)(0.25) = 1.
     */
    private BoundsRect offsetBetween(float dx, float dy, float start, float end) {
        BoundsRect rect = new BoundsRect();
        float dist = (dx * dx) + (dy * dy);
        // A zero direction leaves the rectangle as it was constructed.
        if (dist != 0.0F) {
            float[] maxs = conic.solveCoordinates(dx, dy);
            float num1 = maxs[0];
            float num2 = maxs[1];
            float maxX = -num1;
            float maxY = -num2;
            rect.left = num1 + ((maxX - num1) * start);
            rect.top = num2 + ((maxY - num2) * start);
            rect.right = num1 + ((maxX - num1) * end);
            rect.bottom = num2 + ((maxY - num2) * end);
        }
        return rect;
    }
}
