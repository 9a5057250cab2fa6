/*
 * Draws a four-point arrow head at the start point from the c1 offset, its quarter-turn
 * perpendicular and the c2 offset, all multiplied by a scale taken from the transform and stroke
 * style.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.scaling.ScaleFactor;

import java.awt.geom.AffineTransform;

public class ArrowShape extends SimpleShape {
    /**
     * Built once in the constructor; computeScale(1) from it multiplies every offset in drawCurve.
     */
    private final ScaleFactor transformer;

    public ArrowShape(AffineTransform transform, StrokeStyle strokeStyle) {
        transformer = new ScaleFactor(transform, strokeStyle, false);
    }

    @Override
    protected void drawCurve(PathSink pathSink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        float scale = transformer.computeScale(1.f);
        // Points are start plus (-c1_y, c1_x), c1, (c1_y, -c1_x) and c2, each scaled; for scale 1,
        // c1=(1,0) at the origin they are (0,1), (1,0), (0,-1), then c2.
        pathSink.moveTo(start_x - scale * c1_y, start_y + scale * c1_x);
        pathSink.lineTo3(start_x + scale * c1_x, start_y + scale * c1_y);
        pathSink.lineTo3(start_x + scale * c1_y, start_y - scale * c1_x);
        pathSink.lineTo3(start_x + scale * c2_x, start_y + scale * c2_y);
        pathSink.finish();
    }
}
