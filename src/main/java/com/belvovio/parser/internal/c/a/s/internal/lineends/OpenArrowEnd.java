/*
 * Draws the ArrowLineEnd outline at the start side of the stroke. prepare uses cornerB and
 * cornerA, the first items of startBounds and skipStart, and, unlike ClosedArrowEnd, does not call
 * swapPoints. finish joins the crossing points with moveTo and lineTo, and prepare must run first.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class OpenArrowEnd extends ArrowLineEnd {

    public OpenArrowEnd(float f, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(f, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    @Override
    public void prepare() {

        computeOutline(cornerB, cornerA);

        this.leftSegment = createSegment(leftPoint, startBounds.getFirst().getFirst());
        this.rightSegment = createSegment(rightPoint, startBounds.getLast().getFirst());

        skipStart(graphics.getFirstFigure().getX(), leftSegment.getCount());
        skipStart(graphics.getFirstFigure().getY(), rightSegment.getCount());
    }

    @Override
    public void finish() {
        // A null crossing point is skipped, so either join can be missing.
        if (leftSegment.getPoint() != null) {
            graphics.moveTo(leftSegment.getPoint().getX(), leftSegment.getPoint().getY());
        }

        if (rightSegment.getPoint() != null) {
            graphics.lineTo(rightSegment.getPoint().getX(), rightSegment.getPoint().getY());
        }
    }

    @Override
    public void draw() {

        // Traces rightPoint, center, leftPoint, tip, which is the reverse side order of
        // ClosedArrowEnd's draw.
        graphics.moveToBack(rightPoint.getX(), rightPoint.getY());
        graphics.lineToBack(center.getX(), center.getY());
        graphics.lineToBack(leftPoint.getX(), leftPoint.getY());
        graphics.lineToBack(tip.getX(), tip.getY());
    }

}
