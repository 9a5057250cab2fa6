/*
 * Fills a triangle whose corners are the midpoint offset by n, by n turned a quarter turn, and by
 * p.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class KiteEnd extends ShapeEndBase {
    
    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {

        b.moveTo(midX + n0, midY + n1);
        // (-n1, n0) is n rotated by ninety degrees, so for n = (1, 0) this corner is (midX, midY +
        // 1).
        b.lineTo(midX - n1, midY + n0);
        b.lineTo(midX + p0, midY + p1);
        b.closePath2();
    }
}
