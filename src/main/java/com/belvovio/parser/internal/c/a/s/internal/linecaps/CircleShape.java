package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

/**
 * Unlike the other shapes, the circle ignores u and v and is placed only by the center and radius.
 */
public class CircleShape extends BaseShape {
    // The circle radius.
    private final float radius;

    // Constructor: stores the circle radius value.
    public CircleShape(float radius) {
        this.radius = radius;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.BaseShape
    protected void drawShape(PathConsumer po, float cx, float cy, float ux, float uy, float vx, float vy) {
        // 0.5522848 is the Bézier quarter-circle control-point offset.
        // Four cubic Bézier segments approximate a circle whose top is at (cx, cy - r).
        float k = 0.5522848f * this.radius;
        float r = this.radius;
        float x = cx;
        // The path starts at the top point, which is why the y coordinates below go up to y + 2r.
        float y = cy - r;
        po.moveTo(x, y);
        po.curveTo4(x + k, y, x + r, y + r - k, x + r, y + r);
        po.curveTo4(x + r, y + r + k, x + k, y + (2.0f * r), x, y + (2.0f * r));
        po.curveTo4(x - k, y + (2.0f * r), x - r, y + r + k, x - r, y + r);
        po.curveTo4(x - r, y + r - k, x - k, y, x, y);
        po.closePath4();
    }
}
