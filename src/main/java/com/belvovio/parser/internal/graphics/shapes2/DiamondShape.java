/*
 * Draws a quadrilateral from the c1 and c2 offsets scaled by 1.45, with two base points on either
 * side of start along c1's perpendicular, each pushed out by c1 on one edge and by c2 on the
 * other.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

public class DiamondShape extends SimpleShape {
    @Override
    protected void drawCurve(PathSink pathSink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        float scale = 1.45f;

        // For c1=(1,0) at the origin the base points are (0,1.45) and (0,-1.45), so the first
        // corner is (1.45,1.45).
        float startX = start_x - scale * c1_y, startY = start_y + scale * c1_x;
        float endX = start_x + scale * c1_y, endY = start_y - scale * c1_x;

        pathSink.moveTo(startX + scale * c1_x, startY + scale * c1_y);
        pathSink.lineTo3(endX + scale * c1_x, endY + scale * c1_y);
        pathSink.lineTo3(endX + scale * c2_x, endY + scale * c2_y);
        pathSink.lineTo3(startX + scale * c2_x, startY + scale * c2_y);
        pathSink.finish();
    }
}
