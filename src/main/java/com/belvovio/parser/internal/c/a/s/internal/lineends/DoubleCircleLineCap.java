/*
 * Same circle-and-trim scheme as the arc cap, but on the stroke's first figure. The circle is
 * centred on cornerA, the scan runs over the copied first figure, and points are removed from the
 * start of each live side. finish then starts a new subpath at the forward crossing and draws to
 * the backward crossing. prepare must run before finish.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class DoubleCircleLineCap extends CircleLineCap
{
    public DoubleCircleLineCap(float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        super(size, graphics, a, b, c, d);
    }

    @Override
    public void prepare()
    {
        computeOffsets(cornerB, cornerA);

        // The scan runs over startBounds, a copy, so removing points from the live figure below
        // does not disturb the count.
        innerCrossing = findFirstCrossing(startBounds.getForward().iteratorFromStart());
        outerCrossing = findFirstCrossing(startBounds.getBackward().iteratorFromStart());

        skipStart(graphics.getFirstFigure().getForward(), innerCrossing.getCount());
        skipStart(graphics.getFirstFigure().getBackward(), outerCrossing.getCount());
    }

    @Override
    public void finish()
    {
        if (innerCrossing.getPoint() != null)
            graphics.moveTo(innerCrossing.getPoint().getX(), innerCrossing.getPoint().getY());

        if (outerCrossing.getPoint() != null)
            graphics.lineTo(outerCrossing.getPoint().getX(), outerCrossing.getPoint().getY());
    }
}
