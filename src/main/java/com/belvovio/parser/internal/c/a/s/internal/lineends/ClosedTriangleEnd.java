/*
 * Draws a triangle at the end side of the stroke, using the end-side corners, bounds and skipEnd
 * in the same way as ClosedArrowEnd. The crossings are searched along the base, from leftPoint to
 * rightPoint. prepare must come before draw and finish, which read the fields it sets.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class ClosedTriangleEnd extends TriangleLineEnd {
    public ClosedTriangleEnd(float f, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(f, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    @Override
    public void prepare() {
        computeOutline(cornerD, cornerC);
        swapPoints(leftPoint, rightPoint);

        this.leftSegment = createSegment(endBounds.getFirst().getLast());
        this.rightSegment = createSegment(endBounds.getLast().getLast());

        skipEnd(graphics.getLastFigure().getX(), leftSegment.getCount());
        skipEnd(graphics.getLastFigure().getY(), rightSegment.getCount());
    }

    @Override
    public void finish() {
        if (leftSegment.getPoint() != null) {
            graphics.lineToBack(leftSegment.getPoint().getX(), leftSegment.getPoint().getY());
        }

        if (rightSegment.getPoint() != null) {
            graphics.lineToFront(rightSegment.getPoint().getX(), rightSegment.getPoint().getY());
        }
    }

    @Override
    public void draw() {

        // Traces the left base corner, then the apex at the end point, then the right base corner.
        // finish then joins each crossing point that exists to the back or the front of the path.
        graphics.moveToBack(leftPoint.getX(), leftPoint.getY());
        graphics.lineToBack(center.getX(), center.getY());
        graphics.lineToBack(rightPoint.getX(), rightPoint.getY());
    }

}
