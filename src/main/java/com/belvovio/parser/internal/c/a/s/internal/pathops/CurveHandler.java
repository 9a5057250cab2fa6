package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyBezierRecord;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
* Base class for Bezier curves graphic operation handlers.
*/
public abstract class CurveHandler extends DelegatingPaintOperation
{
    /**
     * Initializes a new instance of the {@link CurveHandler} class.
     * 
     *  @param infrastructure The Infrastructure
     */
    protected CurveHandler(OperationContext infrastructure)
    {
        super(infrastructure);
    }

    /**
     * Implements the operation handler.
     * 
     *  @param record The record
     *  @param state The drawing state
     */
    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state)
    {
        PolyBezierRecord bezier = (PolyBezierRecord) record;
        // the first point is the current position, followed by the record's points
        int pointCount = (int) Math.min(bezier.getPointCount() & 0xffffffffl, (long) bezier.getPoints().length);
        Point2[] points = (Point2[]) ArrayHelper2.copyArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Point2.class), pointCount + 1));
        (state.hasClipRegion() ? state.getShapeEnd() : state.getShapeStart()).copyTo(points[0]);
        for (int i = 0; i < pointCount; i++)
        {
            bezier.getPoints()[i].getPoint().copyTo(points[i + 1]);
        }
        if (state.hasClipRegion())
        {
            // Under clipping the points are added as straight lines, not as a curve.
            state.getClipRegion().addLines(points);
            // The last point becomes the start for the next clip segment.
            state.setShapeEnd(points[points.length - 1].copy());
        }
        else 
        {
            if (state.getPen() != null)
            {
                onCurve(points, state);
            }
            // The end point is recorded even when no pen paints the curve.
            state.setSelectedRegion(points[points.length - 1].copy());
        }
    }

    /**
     * Returns whether the handler can execute operation.
     * 
     *  @param record The record
     *  @param state The drawing state
     * 
     *  @return true if operation can be executed by handler
     */
    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state)
    {
        // Declined while a clip region is active.
        return !state.hasClipRegion();
    }

    /**
     * Draws specified curve.
     * 
     *  @param points The curve points
     *  @param state The state
     */
    protected abstract void onCurve(Point2[] points, GraphicsState2 state);
}
