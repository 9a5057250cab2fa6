package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

/**
 * The corners are c ± 1.45·perp(u) moved by 1.45·u and by 1.45·v.
 */
public class RotatedSquareShape extends BaseShape {
    // Default constructor.
    public RotatedSquareShape() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.BaseShape
    protected void drawShape(PathConsumer po, float cx, float cy, float ux, float uy, float vx, float vy) {
        // Two points are offset from (cx, cy) by +/-1.45 along the perpendicular of u;
        // the corners are those points moved by 1.45*u and by 1.45*v.
        float scale = 1.45f;
        float tipA_x = cx - (scale * uy);
        float tipA_y = cy + (scale * ux);
        float tipB_x = cx + (scale * uy);
        float tipB_y = cy + (scale * (-ux));
        float baseA_x = tipA_x + (scale * ux);
        float baseA_y = tipA_y + (scale * uy);
        float baseB_x = tipB_x + (scale * ux);
        float baseB_y = tipB_y + (scale * uy);
        // For u = (1, 0) the first edge goes from (cx + 1.45, cy + 1.45) to (cx + 1.45, cy -
        // 1.45).
        po.moveTo(baseA_x, baseA_y);
        po.lineTo4(baseB_x, baseB_y);
        po.lineTo4(tipB_x + (scale * vx), tipB_y + (scale * vy));
        po.lineTo4(tipA_x + (scale * vx), tipA_y + (scale * vy));
        po.closePath4();
    }
}
