package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyRecord;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
* Base class for generic path graphic operation handlers.
*/
public abstract class PathDataHandler extends DelegatingPaintOperation
{
    /**
     * Initializes a new instance of the {@link PathDataHandler} class.
     * 
     *  @param infrastructure The Infrastructure
     */
    protected PathDataHandler(OperationContext infrastructure)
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
        PolyRecord poly = (PolyRecord) record;
        int offset = 0;
        GraphicsPath2 path = new GraphicsPath2();
        // The polygon count is unsigned and capped at the entries array length.
        long polygonCount = Math.min(poly.getPolygonCount() & 0xffffffffl, (long) poly.getEntries().length);
        for (int i = 0; i < polygonCount; i++)
        {
            long entry = poly.getEntries()[i];
            // Each polygon's size is clamped to the points left, so a count larger than the
            // remaining items is cut short and never goes below zero.
            int count = (int) Math.max(0L, Math.min(entry, (long) (poly.getItems().length - offset)));
            PointF2[] points = (PointF2[]) ArrayHelper2.copyArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), count));
            for (int j = 0; j < count; j++)
            {
                poly.getItems()[offset + j].getPoint().copyTo(points[j]);
            }
            path.addLines(points);
            // Advances past this polygon so the next one reads the following items.
            offset += count;
        }
        // With a clip region open the path joins the clip instead of being painted.
        if (state.hasClipRegion())
        {
            state.getClipRegion().addPath(path, false);
        }
        else 
        {
            if (state.getPen() != null)
            {
                onPath(path, state);
            }
        }
    }

    /**
     * Returns whether the handler can execute operation.
     * 
     *  @param record The record
     *  @param state The drawing state
     * 
     *  @return true if  operation can be executed by handler
     */
    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state)
    {
        // Declined while a clip region is active.
        return !state.hasClipRegion();
    }

    /**
     *
     * Paints the path.
     * 
     *  @param path The path to paint
     *  @param state The state
     */
    protected abstract void onPath(GraphicsPath2 path, GraphicsState2 state);
}
