/*
 * Draws the four-corner outline of DiamondLineEnd at the start side of the stroke. prepare uses
 * cornerB and cornerA, the first items of startBounds and skipStart. finish joins the crossing
 * points with moveTo and lineTo, not with the back/front calls that the end-side classes use.
 * prepare must run before draw and finish.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class DiamondEnd extends DiamondLineEnd {
    public DiamondEnd(float f, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(f, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    @Override
    public void prepare() {
        computeOutline(cornerB, cornerA);

        this.leftSegment = createSegment(startBounds.getFirst().getFirst());
        this.rightSegment = createSegment(startBounds.getLast().getFirst());

        skipStart(graphics.getFirstFigure().getX(), leftSegment.getCount());
        skipStart(graphics.getFirstFigure().getY(), rightSegment.getCount());
    }

    @Override
    public void finish() {
        if (leftSegment.getPoint() != null) {
            graphics.moveTo(leftSegment.getPoint().getX(), leftSegment.getPoint().getY());
        }

        if (rightSegment.getPoint() != null) {
            graphics.lineTo(rightSegment.getPoint().getX(), rightSegment.getPoint().getY());
        }
    }

    @Override
    public void draw() {

        // Goes round the rectangle: topRight, bottomRight, bottomLeft, topLeft, from the base
        // corners out to the far corners and back.
        graphics.moveToBack(topRight.getX(), topRight.getY());
        graphics.lineToBack(bottomRight.getX(), bottomRight.getY());
        graphics.lineToBack(bottomLeft.getX(), bottomLeft.getY());
        graphics.lineToBack(topLeft.getX(), topLeft.getY());
    }

}
