/*
 * Computes miter corner points for a stroke segment. For each side that needs a join, it meets the
 * two offset edges at the corner. When that meeting point lies farther from the corner than the
 * limit, it clips the tip using a helper built from the limit and the pen transform. The resulting
 * start and end points go into the segment's join fields, and nothing is written for a side if
 * either point fails the validity check.
 */
package com.belvovio.parser.internal.join;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.Line2;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.TransformHelper;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;
import com.belvovio.parser.internal.stroke.StrokeState;

public class MiterJoin extends JoinBase {
    /**
     * The miter limit times half the pen width, which is the longest allowed corner-to-tip
     * distance. A limit of 4 with width 2 gives 4. BevelJoin reads it as well.
     */
    protected float halfWidth;
    private TransformHelper intersector;

    public MiterJoin(Pen2 pen) {
        halfWidth = pen.getMiterLimit() * (pen.getWidth() / 2);
        intersector = TransformHelper.create(halfWidth, pen.getTransform().getAffine());
    }

    @Override
    public void applyJoin(StrokeOutline outline, StrokeSegment s1, PointF2 lineEnd, MarginRect lineOffset, boolean firstPass) {
        computeMiterJoin(outline, outline.getSegmentState(), s1, lineEnd, lineOffset, firstPass);
    }

    private void computeMiterJoin(StrokeOutline outline, StrokeState s, StrokeSegment s1, PointF2 nextStart, MarginRect nextInflation, boolean firstPass) {
        float startX = s.rightEnd.getX();
        float startY = s.rightEnd.getY();
        float lineX = nextStart.getX();
        float lineY = nextStart.getY();
        float endX = s.leftEnd.getX();
        float endY = s.leftEnd.getY();
        MarginRect inflation = s1.rightOffset;
        // The two checks are independent, so one call can set join points on both sides.
        boolean leftJoin = needsLeftJoin(outline, s1, firstPass);
        boolean rightJoin = needsRightJoin(outline, s1, firstPass);
        if (leftJoin) {
            PointF2[] points = computeJoinPoints(endX, endY, startX, startY, lineX, lineY, inflation.left, inflation.top, nextInflation.left, nextInflation.top, halfWidth);
            // Both points must be valid; otherwise this side keeps the join points it already had.
            if (FloatComparer.isValidPoint(points[0]) && FloatComparer.isValidPoint(points[1])) {
                s1.leftJoinStart = points[0];
                s1.leftJoinEnd = points[1];
            }
        }

        if (rightJoin) {
            PointF2[] points = computeJoinPoints(endX, endY, startX, startY, lineX, lineY, inflation.right, inflation.bottom, nextInflation.right, nextInflation.bottom, halfWidth);
            if (FloatComparer.isValidPoint(points[0]) && FloatComparer.isValidPoint(points[1])) {
                s1.rightJoinStart = points[0];
                s1.rightJoinEnd = points[1];
            }
        }
    }

    /**
     * An open end never gets a left join. Otherwise a multi-segment outline always gets one, and a
     * single-segment outline gets one only on its outer side.
     */
    protected boolean needsLeftJoin(StrokeOutline outline, StrokeSegment s1, boolean firstPass) {
        if (s1.segment.isOpenEnd()) {
            return false;
        } else {
            return !outline.isSingleSegment() || isOuterSide(s1.leftSide, firstPass);
        }
    }

    /**
     * Mirrors needsLeftJoin, except that an open end always gets a right join.
     */
    protected boolean needsRightJoin(StrokeOutline outline, StrokeSegment s1, boolean firstPass) {
        if (s1.segment.isOpenEnd()) {
            return true;
        } else {
            return !outline.isSingleSegment() || isOuterSide(s1.rightSide, firstPass);
        }
    }

    /**
     * Returns {join start, join end}. Within the limit, both are the raw meeting point, giving a
     * sharp miter. Beyond the limit, each is clipped separately against the up1 and up2 offsets,
     * falling back to p + up1 or p + up2 when no crossing is found. Example: maxDistance 4 and
     * distance 3 keep the tip; distance 5 clips it.
     */
    protected PointF2[] computeJoinPoints(float pathPointX, float pathPointY, float v1x, float v1y, float v2x, float v2y, float up1x, float up1y, float up2x, float up2y, float maxDistance) {
        PointF2 peIn = new PointF2(pathPointX + up1x, pathPointY + up1y);
        PointF2 oeEn = new PointF2(pathPointX + up2x, pathPointY + up2y);
        PointF2 intersection = intersectOffsetLines(pathPointX, pathPointY, v1x, v1y, v2x, v2y, up1x, up1y, up2x, up2y);
        PointF2 pathPoint = new PointF2(pathPointX, pathPointY);
        float distance = (float) FloatComparer.distance(pathPoint, intersection);
        PointF2 peOut = intersection;
        PointF2 oeSt = intersection;

        if (maxDistance < distance) {
            PointF2 point = intersectRay(pathPoint, intersection, distance, up1x, up1y);
            peOut = (point == null) ? peIn : point;
            point = intersectRay(pathPoint, intersection, distance, up2x, up2y);
            oeSt = (point == null) ? oeEn : point;
        }

        return new PointF2[]{peOut, oeSt};
    }

    /**
     * Works relative to the corner. The helper intersects a line built from the offset and the
     * corner-to-tip direction, and the candidate nearer that direction is kept. That point object
     * is then shifted in place by pathPoint. A result farther out than the tip is replaced by the
     * tip itself.
     */
    private PointF2 intersectRay(PointF2 pathPoint, PointF2 intersection, float limitDistance, float upx, float upy) {
        PointF2 direction = new PointF2(intersection.getX() - pathPoint.getX(), intersection.getY() - pathPoint.getY());

        PointF2[] points = intersector.intersect(new Line2(new PointF2(upx, upy), direction));
        if (points != null) {
            PointF2 result = (FloatComparer.distance(points[0], direction) < FloatComparer.distance(points[1], direction)) ? points[0] : points[1];
            result.setX(result.getX() + pathPoint.getX());
            result.setY(result.getY() + pathPoint.getY());
            if (FloatComparer.distance(pathPoint, result) > limitDistance) {
                result = intersection;
            }

            return result;
        }

        return null;
    }
}
