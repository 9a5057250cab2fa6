/*
 * Draws a triangle per segment from start plus c1, to the start moved by the tangent point from
 * computeTangent, to start plus c2. Compound data is drawn as one segment because supportsCompound
 * keeps RotatableShape's default of false.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

import java.awt.geom.AffineTransform;

public class AngledTriangleShape extends RotatableShape {
    public AngledTriangleShape(float penWidth, AffineTransform transformMatrix) {
        super(penWidth, transformMatrix);
    }

    @Override
    protected void drawCurve(PathSink sink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y, float end_x, float end_y, boolean mirror) {
        PointF2 tangent = computeTangent(end_x, end_y, mirror);

        sink.moveTo(start_x + c1_x, start_y + c1_y);
        // The apex side depends on mirror, since computeTangent picks the intersection candidate
        // that matches it.
        sink.lineTo3(start_x + tangent.getX(), start_y + tangent.getY());
        sink.lineTo3(start_x + c2_x, start_y + c2_y);
        sink.finish();
    }
}
