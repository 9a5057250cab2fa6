/*
 * Draws two cubic Bezier arcs, each a quarter turn with handles 0.5522848 times the offset length.
 * The first runs from start+c1 to start+(-c1_y, c1_x); the second is shaped as the arc from
 * start+(c2_y, -c2_x) to start+c2, but begins where the first ended.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

public class EllipseShape2 extends SimpleShape {
    @Override
    protected void drawCurve(PathSink pathSink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        float controlDistance = 0.5522848f;// control point distance of a cubic Bezier quarter circle

        pathSink.moveTo(start_x + c1_x, start_y + c1_y);
        pathSink.curveTo3(start_x + c1_x - controlDistance * c1_y, start_y + c1_y + controlDistance * c1_x,
                start_x - c1_y + controlDistance * c1_x, start_y + c1_x + controlDistance * c1_y,
                start_x - c1_y, start_y + c1_x);
        // With c2=-c1 the two arcs meet exactly, e.g. c1=(1,0), c2=(-1,0) at the origin goes (1,0)
        // to (0,1) to (-1,0), a half circle.
        pathSink.curveTo3(start_x + c2_y + controlDistance * c2_x, start_y - c2_x + controlDistance * c2_y,
                start_x + c2_x + controlDistance * c2_y, start_y + c2_y - controlDistance * c2_x,
                start_x + c2_x, start_y + c2_y);
        pathSink.finish();
    }
}
