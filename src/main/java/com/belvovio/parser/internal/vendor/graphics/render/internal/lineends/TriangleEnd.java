/*
 * Fills a triangle with its apex at the midpoint and its base pushed out along n turned a quarter
 * turn.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class TriangleEnd extends ShapeEndBase {
    
    private static final float doubleSqrt3 = (float) (2.0 * Math.sqrt(3.0));

    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {
        float ax = midX;
        float ay = midY;
        // With n = (1, 0) and p = (-1, 0), b is (midX, midY - 3.464) and the base corners lie 2
        // units either side of it, giving a triangle with all sides 4.
        float bx = midX + (TriangleEnd.doubleSqrt3 * n1);
        float by = midY - (TriangleEnd.doubleSqrt3 * n0);
        b.moveTo(ax, ay);
        b.lineTo(bx + (2.0f * n0), by + (2.0f * n1));
        b.lineTo(bx + (2.0f * p0), by + (2.0f * p1));
        b.closePath2();
    }
}
