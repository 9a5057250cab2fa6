/*
 * Hands an arc record to the inherited applyArc, passing its start and end points as Point2
 * values, the rectangle read through the record's getPen accessor, and the state. canExecute is
 * true only without a clip region.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.metafile.records3.ArcRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class ShapeDrawer extends ArcSegmentHandler
{
    protected ShapeDrawer(com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext context)
    {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        ArcRecord record = (ArcRecord)handle;
        applyArc(record.getStartPoint().getPointValue().toPoint2(), record.getEndPoint().getPointValue().toPoint2(), record.getPen().getRectangleValue().getRect(), state);
    }

    @Override
    public boolean canExecute(EmfRecord2 handle, com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2 state)
    {
        return !state.hasClipRegion();
    }
}
