/*
 * Turns an arc record, given as a bounding rectangle and two end points, into a closed path arc
 * whose angles are measured in degrees around the rectangle's center. When the state holds a clip
 * region, the path is appended to that region; otherwise the subclass's drawArc renders it.
 * canExecute reports true only when no clip region is active, while execute still handles both
 * branches.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.records.ArcPointsRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public abstract class ArcDrawer extends com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation
{
    protected ArcDrawer(com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext context)
    {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        ArcPointsRecord arc = (ArcPointsRecord)handle;
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 arcStart = arc.getPointA().getPoint().toPointF();
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 arcEnd = arc.getPointB().getPoint().toPointF();
        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = arc.getBounds().getRectangle().toRectangleF();
        // The center is the midpoint of the bounds, for example x 10 with width 20 gives center x
        // 20, and both angles are measured from it.
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 centerPoint = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
        // radians to degrees
        float startAngle = (float)(MathHelper.atan2(arcStart.getX() - centerPoint.getX(), arcStart.getY() - centerPoint.getY()) * 57.29577951308232);
        // As for the start angle, the x offset is passed to atan2 first and the y offset second.
        float endAngle = (float)(MathHelper.atan2(arcEnd.getX() - centerPoint.getX(), arcEnd.getY() - centerPoint.getY()) * 57.29577951308232);
        // Each negative angle gets 360 added once, moving it into the 0 to 360 range so the sweep
        // below compares both angles on one scale.
        if (startAngle < 0)
        {
            startAngle += 360;
        }

        if (endAngle < 0)
        {
            endAngle += 360;
        }

        // The sweep runs from start to end and is wrapped into 0 to 360: start 350 and end 10 give
        // -340, which becomes 20; equal angles give a sweep of 0.
        float sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0)
        {
            sweepAngle += 360;
        }

        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
        path.addArc(bounds.getArcBounds(), startAngle, sweepAngle);
        // Closing the figure joins the arc's two ends so the path forms one closed shape.
        path.closeOpenFigure();
        // With a clip region the arc only extends that region and nothing is drawn.
        if (state.hasClipRegion())
        {
            state.getClipRegion().addPath(path, false);
        }
        else
        {
            drawArc(path, state);
        }
    }

    @Override
    public boolean canExecute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        return !state.hasClipRegion();
    }

    protected abstract void drawArc(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state);
}
