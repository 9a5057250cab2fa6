/*
 * Decides between a full miter and no join at all. It measures how far the offset edges' meeting
 * point lies from the corner and hands the corner to the inherited miter code only when that
 * distance does not exceed the limit. Otherwise it writes no join points to the segment.
 */
package com.belvovio.parser.internal.join;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;
import com.belvovio.parser.internal.stroke.StrokeState;

public class BevelJoin extends MiterJoin {
    public BevelJoin(Pen2 pen) {
        super(pen);
    }

    @Override
    public void applyJoin(StrokeOutline outline, StrokeSegment s1, PointF2 nextStart, MarginRect nextInflation, boolean firstPass) {
        // The miter join is used only while the miter point stays within the limit.
        if (!applyIfWithinMiterLimit(outline, outline.getSegmentState(), s1, nextStart, nextInflation, firstPass)) {
            super.applyJoin(outline, s1, nextStart, nextInflation, firstPass);
        }
    }

    /**
     * Only one side is tested: the left offsets when the left side needs a join, otherwise the
     * right ones. The state's leftEnd is the corner point, and rightEnd and nextStart are the
     * vectors before and after it, in the same argument order MiterJoin uses. Returning false when
     * no side needs a join sends the call to the inherited code, which then finds nothing to do.
     */
    private boolean applyIfWithinMiterLimit(StrokeOutline outline, StrokeState s, StrokeSegment s1, PointF2 nextStart, MarginRect nextInflation, boolean firstPass) {
        float startX = s.rightEnd.getX();
        float startY = s.rightEnd.getY();
        float lineX = nextStart.getX();
        float lineY = nextStart.getY();
        float endX = s.leftEnd.getX();
        float endY = s.leftEnd.getY();
        MarginRect inflation = s1.rightOffset;

        if (needsLeftJoin(outline, s1, firstPass)) {
            return isWithinMiterLimit(endX, endY, startX, startY, lineX, lineY, inflation.left, inflation.top, nextInflation.left, nextInflation.top, halfWidth);
        } else if (needsRightJoin(outline, s1, firstPass)) {
            return isWithinMiterLimit(endX, endY, startX, startY, lineX, lineY, inflation.right, inflation.bottom, nextInflation.right, nextInflation.bottom, halfWidth);
        }

        return false;
    }

    /**
     * Returns true when the corner-to-meeting-point distance exceeds maxDistance. Example:
     * maxDistance 4 with the point 5 away gives true, so the miter is skipped. At exactly 4 it
     * gives false, and the miter is kept.
     */
    private boolean isWithinMiterLimit(float pathPointX, float pathPointY, float v1x, float v1y, float v2x, float v2y, float up1x, float up1y, float up2x, float up2y, float maxDistance) {
        PointF2 intersection = intersectOffsetLines(pathPointX, pathPointY, v1x, v1y, v2x, v2y, up1x, up1y, up2x, up2y);
        PointF2 pathPoint = new PointF2(pathPointX, pathPointY);
        float distance = (float) FloatComparer.distance(pathPoint, intersection);
        return (maxDistance < distance);
    }
}
