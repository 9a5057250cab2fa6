package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

/**
 * Corners: the tip, then a center point offset from it, plus 2u and plus 2v.
 */
public class DiamondShape extends BaseShape {
    // 2.0 * sqrt(3), about 3.464102
    private static final float sqrt3Scale = (float) (2.0d * Math.sqrt(3.0d));

    // Default constructor.
    public DiamondShape() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.BaseShape
    protected void drawShape(PathConsumer po, float tipX, float tipY, float ux, float uy, float vx, float vy) {
        // The diamond uses a perpendicular-based center-offset approach:
        //   1. The tip is the starting corner.
        //   2. Center = tip + (uy, -ux) * sqrt3Scale, shifted along the perpendicular to the arrow line.
        //   3. The two base corners are at center + 2*u and center + 2*v.
        //   4. Close path to return to tip.
        float centerX = tipX + (sqrt3Scale * uy);
        // (uy, -ux) is u turned a quarter turn; for u = (1, 0) the center is tip + (0, -3.4641).
        float centerY = tipY + (sqrt3Scale * (-ux));
        po.moveTo(tipX, tipY);
        po.lineTo4(centerX + (2.0f * ux), centerY + (2.0f * uy));
        po.lineTo4(centerX + (2.0f * vx), centerY + (2.0f * vy));
        po.closePath4();
    }
}
