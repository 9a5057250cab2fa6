/*
 * Draws a full circle of fixed radius centred on the end point, built from four cubic Bezier
 * quarter arcs. The direction vectors from the base class are not used, so the circle looks the
 * same whichever way the line runs.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class CircleEnd extends ShapeEndBase {

    /**
     * The radius is in the same units as the midpoint coordinates and is used unchanged on every
     * draw.
     */
    public CircleEnd(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {
        float k = KAPPA;
        float r = this.radius;
        // rk is the control-point distance. For r = 2 it is about 1.1046, so the first arc runs
        // from (midX, midY - 2) to (midX + 2, midY) with controls (midX + 1.1046, midY - 2) and
        // (midX + 2, midY - 1.1046).
        float rk = r * k;

        // leftX holds the centre x, and the path starts at the top point of the circle.
        float leftX = midX;
        float upperY = midY - r;

        b.moveTo(leftX, upperY);
        // The arcs go top, right, bottom, left and back to top, so the last arc ends exactly on
        // the moveTo point before closing.
        b.curveTo2(leftX + rk, upperY, leftX + r, upperY + r - rk, leftX + r, upperY + r);
        b.curveTo2(leftX + r, upperY + r + rk, leftX + rk, upperY + (2.0f * r), leftX, upperY + (2.0f * r));
        b.curveTo2(leftX - rk, upperY + (2.0f * r), leftX - r, upperY + r + rk, leftX - r, upperY + r);
        b.curveTo2(leftX - r, upperY + r - rk, leftX - rk, upperY, leftX, upperY);
        b.closePath2();
    }

    // Control-point factor for approximating a quarter circle with a cubic Bezier curve.
    private static final float KAPPA = 0.5522848f;

    private final float radius;

}
