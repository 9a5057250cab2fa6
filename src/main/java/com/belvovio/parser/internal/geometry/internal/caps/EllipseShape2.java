/*
 * Cap painter that draws half an ellipse as two cubic Bezier quarter arcs, all in render; begin
 * and end do nothing. A filled cap centers the arc on the start point and uses the negated center
 * as its offset vector; otherwise the arc centers on the start control, shifted by the radii.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class EllipseShape2 extends BaseCap {
    private boolean filled;
    private PointF2 center;
    private PointF2 radii;
    private int sides;

    public EllipseShape2(boolean filled, float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl, PointF2 center, PointF2 radii, int sides) {
        super(width, path, startPoint, endPoint, startControl, endControl);
        this.filled = filled;
        this.center = center;
        this.radii = radii;
        this.sides = sides;
    }

    public void begin() {
    }

    public void end() {
    }

    public void render() {
        if (filled)
            drawEllipse(startPoint.getX(), startPoint.getY(), -center.getX(), -center.getY());
        else {
            // sides 2 shifts the center by one radius step, 3 by two, and any other value by none;
            // radii (2,1) with sides 3 move the center by (2, -4).
            int h = 0;
            if (sides == 2) h = 1;
            else if (sides == 3) h = 2;
            drawEllipse(startControl.getX() + (radii.getY() * h), startControl.getY() - (radii.getX() * h), radii.getX(), radii.getY());
        }
    }

    private void drawEllipse(float cx, float cy, float wx, float wy) {
        // Bezier control-point factor approximating a quarter circle
        final float Const = 0.5522848f;

        path.moveTo(cx + wx, cy + wy);
        path.lineTo(cx + wx, cy + wy);
        // The arc goes from c+w through c plus w turned a quarter, to c-w; center (0,0) with w
        // (1,0) passes (1,0), (0,1) and (-1,0).
        path.addBezier(cx + wx, cy + wy, cx + wx - Const * wy, cy + wy + Const * wx, cx - wy + Const * wx, cy + wx + Const * wy, cx - wy, cy + wx);
        path.addBezier(cx - wy, cy + wx, cx - wy - Const * wx, cy + wx - Const * wy, cx - wx - Const * wy, cy - wy + Const * wx, cx - wx, cy - wy);
    }
}
