/*
 * Fills a four-sided shape spanning the offsets p and q, once at the midpoint and once shifted by
 * the first vector turned a quarter turn.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class ParallelogramEnd extends SegmentPairBase {
    
    @Override
    protected void drawShape(PathSink b, float n0, float n1, float midX, float midY, float p0, float p1, float q0, float q1) {

        // For (n0, n1) = (0, 1) the shifted base is (midX - 1, midY), so both the p and q corners
        // move one unit left.
        float ln0x = midX - n1;
        float ln0y = midY + n0;

        b.moveTo(midX + p0, midY + p1);
        b.lineTo(ln0x + p0, ln0y + p1);
        b.lineTo(ln0x + q0, ln0y + q1);
        b.lineTo(midX + q0, midY + q1);
        b.closePath2();
    }
}
