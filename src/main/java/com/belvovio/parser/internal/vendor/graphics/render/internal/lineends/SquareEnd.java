/*
 * Fills a square centred on the midpoint, with every offset scaled by 1.45.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class SquareEnd extends ShapeEndBase {
    
    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {

        // With n = (1, 0) and p = (-1, 0), the corners are (midX ± 1.45, midY ± 1.45), which is a
        // square of side 2.9.
        float t = 1.45f;

        float ln0x = midX - t * n1;
        float ln0y = midY + t * n0;
        float ln1x = midX + t * n1;
        float ln1y = midY - t * n0;

        b.moveTo(ln0x + t * n0, ln0y + t * n1);
        b.lineTo(ln1x + t * n0, ln1y + t * n1);
        b.lineTo(ln1x + t * p0, ln1y + t * p1);
        b.lineTo(ln0x + t * p0, ln0y + t * p1);
        b.closePath2();
    }
}
