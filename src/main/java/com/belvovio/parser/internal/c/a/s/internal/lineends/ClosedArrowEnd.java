/*
 * Draws the arrow outline at the end side of the stroke. prepare computes the outline from cornerD
 * and cornerC, searches the end bounds for crossings from the tip to each side point, and passes
 * their counts to skipEnd. draw and finish then read these fields, so prepare must run first.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class ClosedArrowEnd extends ArrowLineEnd {
    public ClosedArrowEnd(float lineWidth, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(lineWidth, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    @Override
    public void prepare() {

        computeOutline(cornerD, cornerC);
        // swapPoints runs before createSegment, so any change it makes to the side points is seen
        // by the crossing search and by draw.
        swapPoints(leftPoint, rightPoint);

        this.leftSegment = createSegment(leftPoint, endBounds.getFirst().getLast());
        this.rightSegment = createSegment(rightPoint, endBounds.getLast().getLast());

        skipEnd(graphics.getLastFigure().getX(), leftSegment.getCount());
        skipEnd(graphics.getLastFigure().getY(), rightSegment.getCount());
    }

    @Override
    public void finish() {
        // When a crossing has no point, nothing is added on that side.
        if (leftSegment.getPoint() != null) {
            graphics.lineToBack(leftSegment.getPoint().getX(), leftSegment.getPoint().getY());
        }

        if (rightSegment.getPoint() != null) {
            graphics.lineToFront(rightSegment.getPoint().getX(), rightSegment.getPoint().getY());
        }
    }

    @Override
    public void draw() {

        graphics.moveToBack(leftPoint.getX(), leftPoint.getY());
        graphics.lineToBack(center.getX(), center.getY());
        graphics.lineToBack(rightPoint.getX(), rightPoint.getY());
        graphics.lineToBack(tip.getX(), tip.getY());
    }

}
