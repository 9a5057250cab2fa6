package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

public class SkewedQuadShape extends TwoPointShape {
    // Default constructor.
    public SkewedQuadShape() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.TwoPointShape
    protected void drawShape(PathConsumer po, float ax, float ay, float bx, float by, float ux, float uy, float vx, float vy) {
        // The far side is (bx, by) shifted by the perpendicular of (ax, ay), i.e. (-ay, ax).
        float skewX = bx - ay;
        float skewY = by + ax;
        po.moveTo(bx + ux, by + uy);
        po.lineTo4(skewX + ux, skewY + uy);
        po.lineTo4(skewX + vx, skewY + vy);
        po.lineTo4(bx + vx, by + vy);
        po.closePath4();
    }
}
