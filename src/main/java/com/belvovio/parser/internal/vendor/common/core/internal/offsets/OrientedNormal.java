/*
 * Computes a one-sided offset for a sheared pen transform. It takes the point the conic yields for
 * a direction, moves it to the side of that direction chosen by preferRight, and spans from the
 * origin to twice that point.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;
import com.belvovio.parser.internal.vendor.common.core.internal.mathutil.LineSide;
import com.belvovio.parser.internal.vendor.common.core.internal.mathutil.LineSide.ArrowSide;

public class OrientedNormal extends OffsetCalculator {
    /**
     * When true, the offset point is kept on the RIGHT of the direction line; otherwise it is kept
     * on the LEFT.
     */
    private final boolean preferRight;
    private final Conic conic;

    public OrientedNormal(boolean preferRight, Conic conic) {
        this.preferRight = preferRight;
        this.conic = conic;
    }

    @Override
    public boolean isCurved() {
        return true;
    }

    @Override
    public BoundsRect offsetFor(float x, float y) {
        BoundsRect bounds = new BoundsRect();
        float dist = (x * x) + (y * y);
        bounds.left = 0.0F;
        bounds.top = 0.0F;
        // A zero direction has no side, so the offset collapses to zeros.
        if (dist == 0.0F) {
            bounds.right = 0.0F;
            bounds.bottom = 0.0F;
        } else {
            float[] pt = conic.solveCoordinates(x, y);
            float maxX = -pt[0];
            float maxY = -pt[1];
            // Classifies the negated conic point against the line from the origin through (x, y);
            // any result other than the preferred side flips the point through the origin.
            ArrowSide side = LineSide.locate(new PointF2(0.0F, 0.0F), new PointF2(x, y), new PointF2(maxX, maxY));
            if (preferRight) {
                if (side != ArrowSide.RIGHT) {
                    maxX = -maxX;
                    maxY = -maxY;
                }
            } else if (side != ArrowSide.LEFT) {
                maxX = -maxX;
                maxY = -maxY;
            }
            // Because left and top are fixed at 0, the rectangle runs from the origin to twice the
            // chosen point.
            bounds.right = 2.0F * maxX;
            bounds.bottom = 2.0F * maxY;
        }
        return bounds;
    }
}
