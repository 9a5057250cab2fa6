/*
 * Holds helpers shared by the join styles: a test for which side of a corner is the outer one, and
 * the construction of the point where the two offset edges of a corner meet.
 */
package com.belvovio.parser.internal.join;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.Orientation.DrawingMarker;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.stroke.OffsetIntersector;

abstract class JoinBase implements JoinHandler {
    /**
     * The outer side changes with the pass: LEFT counts on the first pass and RIGHT on any later
     * one. Any other marker, null included, gives false.
     */
    protected boolean isOuterSide(DrawingMarker side, boolean first) {
        if (first && (side == DrawingMarker.LEFT)) {
            return true;
        } else if (!first && (side == DrawingMarker.RIGHT)) {
            return true;
        }

        return false;
    }

    /**
     * Line one runs from p - v1 + up1 to p + up1, and line two from p + up2 to p + v2 + up2. For
     * example, p (0,0), v1 (1,0) and up1 (0,1) give (-1,1) to (0,1). The result is whatever
     * intersectLines writes into the two-slot buffer.
     */
    protected PointF2 intersectOffsetLines(
            float pathPointX, float pathPointY,
            float v1x, float v1y, float v2x, float v2y,
            float up1x, float up1y, float up2x, float up2y) {
        float l1x1 = pathPointX - v1x + up1x;
        float l1y1 = pathPointY - v1y + up1y;
        float l2x1 = pathPointX + up1x;
        float l2y1 = pathPointY + up1y;
        float l3x1 = pathPointX + up2x;
        float l3y1 = pathPointY + up2y;
        float l4x1 = pathPointX + v2x + up2x;
        float l4y1 = pathPointY + v2y + up2y;

        float[] point = new float[2];
        OffsetIntersector.intersectLines(l1x1, l1y1, l2x1, l2y1, l3x1, l3y1, l4x1, l4y1, point, 0);

        float x1 = point[0];
        float y1 = point[1];
        return new PointF2(x1, y1);
    }
}
