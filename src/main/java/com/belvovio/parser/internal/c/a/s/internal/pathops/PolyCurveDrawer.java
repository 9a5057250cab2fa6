/*
 * Builds one path from a record holding several point runs, turning each run into a curve that is
 * closed as its own figure. The points sit in one flat array that the per-run counts walk through
 * in order, with pointOffset marking the first unused point. The finished path extends an active
 * clip region, or else goes to the subclass's drawPath; canExecute is true only without a clip
 * region.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.metafile.records3.ArrayRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class PolyCurveDrawer extends com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation
{
    protected PolyCurveDrawer(com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext context)
    {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        ArrayRecord polygons = (ArrayRecord)handle;
        int pointOffset = 0;
        // Map mode 1 gives fill mode 0 and any other value gives 1, set once for the whole path.
        int fillMode = ((state.getMapMode() == 1L) ? 0 : 1);
        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2(fillMode);
        // the polygon count is an unsigned 32-bit value
        long polygonCount = Math.min(polygons.getCount() & 0xffffffffL, (long)polygons.getCounts().length);
        for (int i = 0; i < polygonCount; i++)
        {
            long pointsInPolygon = polygons.getCounts()[i] & 0xffffffffL;
            // A run needing more points than remain stops the loop, dropping it and every later
            // run: with 10 points and counts 4, 4, 4, the third run needs 4 but only 2 remain.
            if (pointsInPolygon > (long)polygons.getPoints().length - pointOffset)
            {
                break;
            }

            // The cast to int cannot overflow because the check above bounds the value by the
            // points array length.
            int numPointsInCurrentPolygon = (int)pointsInPolygon;
            com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] curve = (com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[])com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.unbox(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.createInstance(com.belvovio.parser.internal.c.a.s.internal.types.TypeHelper.typeOf(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.class), numPointsInCurrentPolygon));
            for (int j = 0; j < numPointsInCurrentPolygon; j++)
            {
                polygons.getPoints()[pointOffset + j].getPoint().copyToPointF(curve[j]);
            }

            path.addCurve(curve);
            // Closing after each curve keeps consecutive runs from joining into one figure.
            path.closeOpenFigure();
            pointOffset += numPointsInCurrentPolygon;
        }

        if (state.hasClipRegion())
        {
            state.getClipRegion().addPath(path, false);
        }
        else
        {
            drawPath(path, state);
        }
    }

    @Override
    public boolean canExecute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        return !state.hasClipRegion();
    }

    protected abstract void drawPath(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state);
}
