/*
 * Caps the last figure of a stroke with a circle centred on cornerC. prepare places the circle and
 * finds where each side of the copied last figure first meets it. It then removes that many points
 * from the end of each live side. finish draws each trimmed side out to its crossing, reading the
 * crossings prepare stored, so prepare must run first.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class ArcLineCap extends CircleLineCap
{
    public ArcLineCap(float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOffsets(cornerD, cornerC);

        innerCrossing = findFirstCrossing(endBounds.getForward().iteratorFromStart());
        outerCrossing = findFirstCrossing(endBounds.getBackward().iteratorFromStart());

        skipEnd(graphics.getLastFigure().getForward(), innerCrossing.getCount());
        skipEnd(graphics.getLastFigure().getBackward(), outerCrossing.getCount());
    }

    @Override
    public void finish()
    {
        // A null point means the scan found no crossing and counted every item, so skipEnd already
        // cleared that side and there is nothing to join.
        if (innerCrossing.getPoint() != null)
            graphics.lineToBack(innerCrossing.getPoint().getX(), innerCrossing.getPoint().getY());

        if (outerCrossing.getPoint() != null)
            graphics.lineToFront(outerCrossing.getPoint().getX(), outerCrossing.getPoint().getY());
    }
}
