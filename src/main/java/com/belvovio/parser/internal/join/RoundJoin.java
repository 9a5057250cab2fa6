/*
 * Builds rounded corners. On the outer side of a corner, it generates an arc outline from a
 * precomputed offset source and appends its pieces to that side of the segment, shifted to the
 * corner point. On the inner side of a multi-segment outline, it instead stores the offset edges'
 * meeting point as both join start and join end. A single-segment outline gets exactly one arc per
 * call and no inner point.
 */
package com.belvovio.parser.internal.join;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.offset.OffsetCalculator;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.offset.OffsetSource;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.outline.Outline;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.outline.OutlineSegment;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;
import com.belvovio.parser.internal.stroke.StrokeState;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class RoundJoin extends JoinBase {
    /**
     * One offset source per side, built once from that side's offset distance and the pen
     * transform, then reused for every corner.
     */
    private final OffsetSource leftCurve;
    private final OffsetSource rightCurve;

    public RoundJoin(float leftDistance, float rightDistance, AffineTransform transform) {
        leftCurve = new OffsetSource(leftDistance, transform);
        rightCurve = new OffsetSource(rightDistance, transform);
    }

    @Override
    public void applyJoin(StrokeOutline outline, StrokeSegment s1, PointF2 nextStart, MarginRect nextInflation, boolean firstPass) {
        computeRoundJoin(outline, outline.getSegmentState(), s1, nextStart, nextInflation, firstPass);
    }

    private void computeRoundJoin(StrokeOutline outline, StrokeState s, StrokeSegment s1, PointF2 nextStart, MarginRect nextInflation, boolean firstPass) {
        float startX = s.rightEnd.getX();
        float startY = s.rightEnd.getY();
        float lineX = nextStart.getX();
        float lineY = nextStart.getY();
        float endX = s.leftEnd.getX();
        float endY = s.leftEnd.getY();
        MarginRect inflation = s1.rightOffset;

        // With one segment, only one side is handled: the left arc when the left side is outer on
        // this pass, otherwise the right arc. The right marker is not checked.
        if (outline.isSingleSegment()) {
            if (isOuterSide(s1.leftSide, firstPass)) {
                addRoundCurve(leftCurve, outline, s1, endX, endY, inflation.left, inflation.top, nextInflation.left, nextInflation.top, false, firstPass);
            } else {
                addRoundCurve(rightCurve, outline, s1, endX, endY, inflation.right, inflation.bottom, nextInflation.right, nextInflation.bottom, true, firstPass);
            }
        } else {
            if (isOuterSide(s1.leftSide, firstPass)) {
                addRoundCurve(leftCurve, outline, s1, endX, endY, inflation.left, inflation.top, nextInflation.left, nextInflation.top, false, firstPass);
            } else {
                // On the inner side, start and end are the same meeting point, so no arc is added
                // for this side.
                s1.leftJoinEnd = intersectOffsetLines(endX, endY, startX, startY, lineX, lineY, inflation.left, inflation.top, nextInflation.left, nextInflation.top);
                s1.leftJoinStart = s1.leftJoinEnd;
            }

            if (isOuterSide(s1.rightSide, firstPass)) {
                addRoundCurve(rightCurve, outline, s1, endX, endY, inflation.right, inflation.bottom, nextInflation.right, nextInflation.bottom, true, firstPass);
            } else {
                s1.rightJoinEnd = intersectOffsetLines(endX, endY, startX, startY, lineX, lineY, inflation.right, inflation.bottom, nextInflation.right, nextInflation.bottom);
                s1.rightJoinStart = s1.rightJoinEnd;
            }
        }
    }

    /**
     * Returns early when the two offset vectors lie within 1e-5 of each other, meaning the edges
     * do not turn. offsetX and offsetY are the corner point (the state's leftEnd) and are added to
     * every emitted coordinate. right selects the segment's right or left outline.
     */
    private void addRoundCurve(OffsetSource source, final StrokeOutline stroke, final StrokeSegment segment, final float offsetX, final float offsetY, float up1x, float up1y, float up2x, float up2y, final boolean right, boolean firstPass) {
        if (FloatComparer.pointsNear(up1x, up1y, up2x, up2y, 1e-5F)) {
            return;
        }

        OffsetCalculator calc = new OffsetCalculator(source, up1x, up1y, up2x, up2y, firstPass);
        boolean reversed = calc.isReversed();
        Outline outline = calc.getOutline();

        // Replays the arc outline into the segment's side, shifted to the join point.
        PathSink output = new PathSink() {
            // Move, close and finish are dropped, so the arc's pieces are appended to the side's
            // current subpath without starting or closing one.
            @Override
            public void moveTo(float x1, float y1) {
            }

            @Override
            public void lineTo3(float x1, float y1) {
                stroke.appendLineSide(segment, offsetX + x1, offsetY + y1, right);
            }

            @Override
            public void quadTo3(float x1, float y1, float x2, float y2) {
                stroke.appendQuadSide(segment, offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, right);
            }

            @Override
            public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
                stroke.appendCurveSide(segment, offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, offsetX + x3, offsetY + y3, right);
            }

            @Override
            public void closePath3() {
            }

            @Override
            public void finish() {
            }
        };

        // The calculator's reversed flag chooses reverse or forward order, so the pieces are
        // appended in the order OffsetCalculator reports for this turn.
        Iterator<OutlineSegment> si = reversed ? outline.reverseSegments() : outline.forwardSegments();

        while (si.hasNext()) {
            OutlineSegment seg = si.next();
            seg.emitTo(output);
        }
    }
}
