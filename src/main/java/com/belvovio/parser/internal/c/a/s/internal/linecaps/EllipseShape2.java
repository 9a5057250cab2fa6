/*
 * Draws a rounded cap as two cubic Bézier arcs about (cx, cy), from the tip of u toward the tip of
 * v, then closes the outline.
 */
package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

public class EllipseShape2 extends BaseShape {
    // Default constructor.
    public EllipseShape2() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.BaseShape
    protected void drawShape(PathConsumer po, float cx, float cy, float ux, float uy, float vx, float vy) {
        // 0.5522848: Bézier quarter-circle control-point offset.
        po.moveTo(cx + ux, cy + uy);
        // This is a quarter arc from u to u turned a quarter turn. For u = (1, 0), it runs from
        // (cx+1, cy) through controls (cx+1, cy+0.552) and (cx+0.552, cy+1) to (cx, cy+1).
        po.curveTo4((cx + ux) - (0.5522848f * uy), cy + uy + (0.5522848f * ux),
                    (cx - uy) + (0.5522848f * ux), cy + ux + (0.5522848f * uy),
                    cx - uy, cy + ux);
        po.curveTo4(cx + vy + (0.5522848f * vx), (cy - vx) + (0.5522848f * vy),
                    cx + vx + (0.5522848f * vy), (cy + vy) - (0.5522848f * vx),
                    cx + vx, cy + vy);
        po.closePath4();
    }
}
