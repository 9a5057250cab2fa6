/*
 * Start cap built on the inherited outline, working on the stroke's first figure. prepare builds
 * the outline from cornerB toward cornerA. It scans each side of the copied first figure from its
 * start and removes that many points from the start of the live sides. finish starts a new subpath
 * at the forward side's found point and draws to the backward side's. draw emits leftPoint,
 * rightPoint and center as an open polyline.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class SquareLineCap extends TriangleLineEnd
{
    public SquareLineCap(float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(cornerB, cornerA);
        leftSegment = createSegment(startBounds.getForward().iteratorFromStart());
        rightSegment = createSegment(startBounds.getBackward().iteratorFromStart());
        skipStart(graphics.getFirstFigure().getForward(), leftSegment.getCount());
        skipStart(graphics.getFirstFigure().getBackward(), rightSegment.getCount());
    }

    @Override
    public void finish()
    {
        // With a null point that side's scan counted every item and it was removed entirely, so no
        // move or line is added.
        if (leftSegment.getPoint() != null)
            graphics.moveTo(leftSegment.getPoint().getX(), leftSegment.getPoint().getY());

        if (rightSegment.getPoint() != null)
            graphics.lineTo(rightSegment.getPoint().getX(), rightSegment.getPoint().getY());
    }

    @Override
    public void draw()
    {
        graphics.moveToBack(leftPoint.getX(), leftPoint.getY());
        graphics.lineToBack(rightPoint.getX(), rightPoint.getY());
        graphics.lineToBack(center.getX(), center.getY());
    }
}
