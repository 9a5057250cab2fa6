/*
 * Draws a four-sided cap per segment: both margin offsets are placed once at the start point and
 * once at the start point moved by the tangent point from computeTangent, and the four points are
 * joined and handed to the sink with finish().
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

import java.awt.geom.AffineTransform;

public class AngledRoundShape extends RotatableShape {
    public AngledRoundShape(float penWidth, AffineTransform transformMatrix) {
        super(penWidth, transformMatrix);
    }

    /**
     * Returning true makes RotatableShape draw each child of compound margin data on its own
     * rather than the parent as one segment.
     */
    @Override
    protected boolean supportsCompound() {
        return true;
    }

    @Override
    protected void drawCurve(PathSink sink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y, float end_x, float end_y, boolean mirror) {
        PointF2 tangent = computeTangent(end_x, end_y, mirror);

        // The far edge sits at this corner, so the cap's depth follows the mirror-dependent
        // tangent point.
        float cornerX = start_x + tangent.getX(), cornerY = start_y + tangent.getY();

        sink.moveTo(start_x + c1_x, start_y + c1_y);
        sink.lineTo3(cornerX + c1_x, cornerY + c1_y);
        sink.lineTo3(cornerX + c2_x, cornerY + c2_y);
        sink.lineTo3(start_x + c2_x, start_y + c2_y);
        sink.finish();
    }
}
