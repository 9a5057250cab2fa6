/*
 * Finishes the figure collected in the state's initial clip region path: it closes every open
 * figure, picks a fill mode from the map mode and hands the path to the subclass's closeFigure.
 * Nothing happens when that path or the brush is null. canExecute always returns true, whether or
 * not a clip region is active.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.metafile.records3.BoundedElement;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class ClosePathDrawer extends com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation
{
    protected ClosePathDrawer(com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext context)
    {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        BoundedElement bounded = (BoundedElement)handle;
        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = state.getInitialClipRegion();
        if (path != null && state.getBrush() != null)
        {
            path.closeFigures();
            // Map mode 1 selects fill mode 0; any other value selects 1.
            int fillMode = ((state.getMapMode() == 1L) ? 0 : 1);
            path.setFillMode(fillMode);
            closeFigure(path, state);
        }
    }

    @Override
    public boolean canExecute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        return true;
    }

    protected abstract void closeFigure(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state);
}
