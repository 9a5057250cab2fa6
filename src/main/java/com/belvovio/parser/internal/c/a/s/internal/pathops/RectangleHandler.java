package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.BoxRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;

/**
* Base class for rectangle graphic operation handlers.
*/
public abstract class RectangleHandler extends DelegatingPaintOperation
{
    /**
     * Initializes a new instance of the {@link RectangleHandler} class.
     * 
     *  @param infrastructure The Infrastructure
     */
    protected  RectangleHandler(OperationContext infrastructure)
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
        BoxRecord box = (BoxRecord) record;
        // With a clip region open the rectangle joins the clip instead of being painted.
        if (state.hasClipRegion())
        {
            state.getClipRegion().addRectangle(box.getBox().getRect().toRectangle());
        }
        else
        {
            // Unlike the other handlers, this paints without checking for a pen.
            onRectangle(box.getBox().getRect().toRectangle(), state);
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
        return (!state.hasClipRegion());
    }

    /**
     *
     * Paints the rectangle using specified parameters.
     * 
     *  @param bounds The rectangle bounds
     *  @param state The state
     */
    protected abstract void onRectangle(Rectangle2 bounds, GraphicsState2 state);
}
