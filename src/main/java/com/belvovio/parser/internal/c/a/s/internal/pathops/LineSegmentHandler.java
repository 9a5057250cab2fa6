package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RegionRecord;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;

/**
* Base class for line segment graphic operation handlers.
*/
public abstract class LineSegmentHandler extends DelegatingPaintOperation
{
    /**
     * Initializes a new instance of the {@link LineSegmentHandler} class.
     * 
     *  @param infrastructure The Infrastructure
     */
    protected LineSegmentHandler(OperationContext infrastructure)
    {
        // Passes the context to the delegating base.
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
        // The cast throws ClassCastException when the dispatcher routes another record type here.
        RegionRecord region = (RegionRecord) record;
        // The converted bounds are discarded; only the call itself is made here.
        region.getBounds().getRect().toRectangle();
        // Every region record reaches onLine, whether or not a clip region is active.
        onLine(region, state);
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
        // Always accepted, unlike the other handlers, which decline while a clip region is open.
        return true;
    }

    /**
     * Paints a line.
     * 
     *  @param record The record
     *  @param state The state
     */
    protected abstract void onLine(RegionRecord record, GraphicsState2 state);
}
