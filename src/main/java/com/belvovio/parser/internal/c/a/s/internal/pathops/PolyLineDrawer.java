/*
 * Extends a line run from a current start point through the record's points, either into the
 * active clip region or to the subclass's drawVertices. The start point and the stored end point
 * differ by branch: with a clip region it starts from shapeEnd and writes the new last point back
 * there, so consecutive records chain; without one it starts from shapeStart and stores the last
 * point through setSelectedRegion. canExecute is true only without a clip region.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord3;

public abstract class PolyLineDrawer extends com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation
{
    protected PolyLineDrawer(com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext context)
    {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        PolyPolygonRecord3 polyPolygon = (PolyPolygonRecord3)handle;
        // A declared count of zero returns before any state change.
        if ((polyPolygon.getPointCount() & 0xffffffffL) == 0L)
        {
            return;
        }

        // The count is read as unsigned and capped at the stored array length.
        int pointCount = (int)Math.min(polyPolygon.getPointCount() & 0xffffffffL, (long)polyPolygon.getPoints().length);
        // one extra slot in front for the current start point
        com.belvovio.parser.internal.c.a.s.internal.drawing.Point2[] lineList = (com.belvovio.parser.internal.c.a.s.internal.drawing.Point2[])com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.unbox(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.createInstance(com.belvovio.parser.internal.c.a.s.internal.types.TypeHelper.typeOf(com.belvovio.parser.internal.c.a.s.internal.drawing.Point2.class), pointCount + 1));
        com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 startPoint = (state.hasClipRegion()) ? state.getShapeEnd() : state.getShapeStart();
        startPoint.copyTo(lineList[0]);
        for (int i = 0; i < pointCount; i++)
        {
            // Record point i lands at index i + 1: with 3 points lineList has 4 entries, and its
            // last entry, index 3, is the third record point.
            polyPolygon.getPoints()[i].getPoint().copyToPoint(lineList[i + 1]);
        }

        if (state.hasClipRegion())
        {
            state.getClipRegion().addPoints(lineList);
            state.setShapeEnd(lineList[lineList.length - 1].copy());
        }
        else
        {
            // A null pen skips drawing, but the end point below is still stored.
            if (state.getPen() != null)
            {
                drawVertices(lineList, state);
            }

            state.setSelectedRegion(lineList[lineList.length - 1].copy());
        }
    }

    @Override
    public boolean canExecute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        return !state.hasClipRegion();
    }

    protected abstract void drawVertices(com.belvovio.parser.internal.c.a.s.internal.drawing.Point2[] vertices, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state);
}
