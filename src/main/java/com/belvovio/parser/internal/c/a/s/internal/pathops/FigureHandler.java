package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
* Base class for figure graphic operation handlers.
*/
public abstract class FigureHandler extends DelegatingPaintOperation
{
    /**
     * Initializes a new instance of the {@link FigureHandler} class.
     * 
     *  @param infrastructure The Infrastructure
     */
    protected FigureHandler(OperationContext infrastructure)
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
        PolyPolygonRecord2 polygon = (PolyPolygonRecord2) record;
        // The count is read as unsigned and capped at the stored point array length, so a corrupt
        // count cannot index past it.
        int pointCount = (int) Math.min(polygon.getCount() & 0xffffffffl, (long) polygon.getPoints().length);
        Point2[] points = (Point2[]) ArrayHelper2.copyArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Point2.class), pointCount));
        for (int i = 0; i < points.length; i++)
        {
            polygon.getPoints()[i].getPoint().copyTo(points[i]);
        }
        // convert the record's point flags into path point types
        byte[] types = new byte[polygon.getPointTypes().length];
        // The types array follows the record's type array length, which need not match the capped
        // point count.
        for (int i = 0; i < polygon.getPointTypes().length; i++)
        {
            byte type = (byte)0;
            byte b = polygon.getPointTypes()[i];
            if ((b & 6) == 6)
            {
                type = (byte)0;
            }
            else
            {
                if ((b & 2) == 2)
                {
                    type |= (byte)1;
                }
                else if ((b & 4) == 4)
                {
                    type |= (byte)3;
                }
                if ((b & 1) == 1)
                {
                    type |= (byte)(0x80);
                }
            }
            types[i] = type;
        }
        GraphicsPath2 path = new GraphicsPath2(points, types);
        // With a clip region open, the figure is added to the clip and not painted.
        if (state.hasClipRegion())
        {
            state.getClipRegion().addPath(path, false);
        }
        else 
        {
            // Without a pen nothing is painted.
            if (state.getPen() != null)
            {
                onFigure(path, state);
            }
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
        // Declined while a clip region is active, although execute also handles that case.
        return !state.hasClipRegion();
    }
    /**
     * Paints a figure.
     * 
     *  @param path The figure
     *  @param state The state
     */
    protected abstract void onFigure(GraphicsPath2 path, GraphicsState2 state);
}
