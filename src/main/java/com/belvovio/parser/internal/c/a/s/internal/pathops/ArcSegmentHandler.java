package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
* Base class for arcs graphic operation handlers.
*/
public abstract class ArcSegmentHandler extends DelegatingPaintOperation
{
    /**
     * Initializes a new instance of the {@link ArcSegmentHandler} class.
     * 
     *  @param infrastructure The Infrastructure
     */
    protected ArcSegmentHandler(OperationContext infrastructure)
    {
        super(infrastructure);
    }

    /**
     *
     * Draws the arc.
     * 
     *  @param start The start
     *  @param end The end
     *  @param bounds The bounds
     *  @param state The state
     */
    protected final void applyArc(Point2 start, Point2 end, Rectangle2 bounds, GraphicsState2 state)
    {
        // The centre of the bounding box, for example (0,0,100,50) gives (50,25).
        PointF2 center = new PointF2(bounds.getLocation().getX() + bounds.getWidth() / 2, bounds.getLocation().getY() + bounds.getHeight() / 2);
        // radians to degrees
        float startDegrees = (float) (MathHelper.atan2(start.getX() - center.getX(), start.getY() - center.getY()) * 57.295779513082320876798154814105D);
        float endDegrees = (float) (MathHelper.atan2(end.getX() - center.getX(), end.getY() - center.getY()) * 57.295779513082320876798154814105D);
        // Normalises into [0,360), for example -90 becomes 270.
        if (startDegrees < 0) startDegrees = 360 + startDegrees;
        if (endDegrees < 0) endDegrees = 360 + endDegrees;
        float startAngle = startDegrees;
        float sweepAngle = endDegrees - startAngle;
        // In layout mode 2 the sweep may stay negative and the start is not shifted.
        if (state.getLayoutMode() != 2)
        {
            if (sweepAngle < 0) sweepAngle = 360 + sweepAngle;
            // Shifts the start by 90 degrees; the sweep was first wrapped to be non-negative.
            startAngle -= 90;
        }
        if (state.hasClipRegion())
        {
            state.getClipRegion().addArc(bounds.toRectangle(), startAngle, sweepAngle);
            // The clip path continues from the arc end.
            state.setShapeEnd(end.copy());
        }
        else
        {
            if (state.getPen() != null)
            {
                onArc(bounds.toRectangle(), startAngle, sweepAngle, state);
            }
            // The end point is recorded even when no pen paints the arc.
            state.setSelectedRegion(end.copy());
        }
    }

    /**
     * Paints the arc using specified parameters.
     * 
     *  @param bounds The angle rectangle
     *  @param startAngle The start angle
     *  @param sweepAngle The sweep angle
     *  @param state The state
     */
    protected abstract void onArc(Rectangle2 bounds, float startAngle, 
            float sweepAngle, 
            GraphicsState2 state);
}
