/*
 * Draws a triangle with its tip at the start point and its base moved back along c1's
 * perpendicular by 2·sqrt(3) times c1, with base corners twice c1 and twice c2 from there.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

public class TriangleArrowShape extends SimpleShape {
    /**
     * 2·sqrt(3), about 3.46, sets how far the base lies from the tip relative to c1's length.
     */
    private static final float root3Scale = (float) (2 * Math.sqrt(3));

    @Override
    protected void drawCurve(PathSink pathSink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        float moveX = start_x, moveY = start_y;
        // For c1=(1,0) at the origin the base centre is (0,-3.46), so the first base corner is
        // (2,-3.46).
        float cornerX = start_x + root3Scale * c1_y, cornerY = start_y - root3Scale * c1_x;
        pathSink.moveTo(moveX, moveY);
        pathSink.lineTo3(cornerX + 2 * c1_x, cornerY + 2 * c1_y);
        pathSink.lineTo3(cornerX + 2 * c2_x, cornerY + 2 * c2_y);
        pathSink.finish();
    }
}
