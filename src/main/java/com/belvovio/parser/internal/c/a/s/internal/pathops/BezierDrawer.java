/*
 * Copies the points of a polyline record into a Point2 array and passes them on as Bézier control
 * points. An active clip region receives them through addBezierPoints; otherwise the subclass's
 * drawBezierVertices draws them. canExecute is true only without a clip region.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolylineRecord2;

public abstract class BezierDrawer extends com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation
{
    protected BezierDrawer(com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext context)
    {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        PolylineRecord2 polyline = (PolylineRecord2)handle;
        // The record count is read as unsigned 32-bit and capped at the array length, so a count
        // of 10 with 6 stored points copies 6 and never indexes past the array.
        int vertexCount = (int)Math.min(polyline.getCount() & 0xffffffffL, (long)polyline.getAPoints().length);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Point2[] vertices = (com.belvovio.parser.internal.c.a.s.internal.drawing.Point2[])com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.unbox(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.createInstance(com.belvovio.parser.internal.c.a.s.internal.types.TypeHelper.typeOf(com.belvovio.parser.internal.c.a.s.internal.drawing.Point2.class), vertexCount));
        for (int i = 0; i < vertices.length; i++)
        {
            polyline.getAPoints()[i].getPoint().copyToPoint(vertices[i]);
        }

        // The vertices go to exactly one of the two branches, unchanged from how they were read.
        if (state.hasClipRegion())
        {
            state.getClipRegion().addBezierPoints(vertices);
        }
        else
        {
            drawBezierVertices(vertices, state);
        }
    }

    @Override
    public boolean canExecute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        return !state.hasClipRegion();
    }

    protected abstract void drawBezierVertices(com.belvovio.parser.internal.c.a.s.internal.drawing.Point2[] vertices, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state);
}
