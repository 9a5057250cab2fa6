/*
 * Builds a rounded cap from two cubic arcs: from midpoint plus n to n turned a quarter turn, then
 * on to midpoint plus p, closed by a straight line back.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class EllipseEnd extends ShapeEndBase {

    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {

        b.moveTo(midX + n0, midY + n1);
        // With n = (1, 0) the controls are n + KAPPA·(0, 1) and (0, 1) + KAPPA·n, the usual
        // quarter-circle controls. When p is the negation of n, the two arcs make a half circle of
        // radius |n|.
        b.curveTo2(midX + n0 - (KAPPA * n1), midY + n1 + (KAPPA * n0), midX - n1 + (KAPPA * n0), midY + n0 + (KAPPA * n1), midX - n1, midY + n0);
        b.curveTo2(midX + p1 + (KAPPA * p0), midY - p0 + (KAPPA * p1), midX + p0 + (KAPPA * p1), midY + p1 - (KAPPA * p0), midX + p0, midY + p1);
        b.closePath2();
    }
    
    // Control-point factor for approximating a quarter circle with a cubic Bezier curve.
    private static final float KAPPA = 0.5522848f;
}
