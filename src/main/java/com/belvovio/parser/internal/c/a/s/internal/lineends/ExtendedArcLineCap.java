/*
 * End cap that reuses the inherited four-point outline at the stroke's last figure. prepare builds
 * the outline from cornerD toward cornerC and swaps its top and bottom pairs. It then scans each
 * side of the copied last figure from its end and removes that many points from the end of the
 * live sides. finish joins the trimmed sides to the found points, and draw emits the four outline
 * points as an open polyline.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class ExtendedArcLineCap extends DiamondLineEnd
{
    public ExtendedArcLineCap(float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOutline(cornerD, cornerC);

        // Swapping in place changes the points that draw reads, so the outline is traced mirrored
        // left to right.
        swapPoints(topLeft, topRight);
        swapPoints(bottomLeft, bottomRight);

        // Unlike the arc caps, the scan starts from the end of each copied side.
        leftSegment = createSegment(endBounds.getForward().iteratorFromEnd());
        rightSegment = createSegment(endBounds.getBackward().iteratorFromEnd());

        skipEnd(graphics.getLastFigure().getForward(), leftSegment.getCount());
        skipEnd(graphics.getLastFigure().getBackward(), rightSegment.getCount());
    }

    @Override
    public void finish()
    {
        if (leftSegment.getPoint() != null)
            graphics.lineToBack(leftSegment.getPoint().getX(), leftSegment.getPoint().getY());

        if (rightSegment.getPoint() != null)
            graphics.lineToFront(rightSegment.getPoint().getX(), rightSegment.getPoint().getY());
    }

    @Override
    public void draw()
    {
        graphics.moveToBack(topLeft.getX(), topLeft.getY());
        graphics.lineToBack(bottomLeft.getX(), bottomLeft.getY());
        graphics.lineToBack(bottomRight.getX(), bottomRight.getY());
        graphics.lineToBack(topRight.getX(), topRight.getY());
    }
}
