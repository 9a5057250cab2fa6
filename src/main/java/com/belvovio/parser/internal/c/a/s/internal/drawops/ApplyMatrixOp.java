/*
 * Handles an origin-extent record by deriving new clip bounds for the state. It builds a rectangle
 * from the record's values, sets it on a Brush2 created from the current frame bounds, applies
 * that brush to the graphics context, and stores the rectangle taken from the result's getAlpha as
 * the clip bounds. Nothing else in the state changes, and empty bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class ApplyMatrixOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.OriginExtentRecord originExtentRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.OriginExtentRecord) record);

        // In each pair ofCorners gets the Y value before the X value: extent Y, extent X, then
        // origin Y, origin X.
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 extentRect = com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2.ofCorners(originExtentRecord
                        .getExtentY(), originExtentRecord.getExtentX(),
                originExtentRecord.getOriginY(), originExtentRecord.getOriginX()).build();


        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 frameBounds = state.getFrameBounds().build();


        Brush2 brush;

        // The brush is created from the frame bounds and then given the record's rectangle, so
        // applyTo sees both inputs.
        brush = new Brush2(frameBounds.build());
        brush.setRect(extentRect.build());

        // The clip rectangle is taken from getAlpha of the applyTo result and turned into a
        // Rectangle2 with fromRect.
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 clipBounds = com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2
                .fromRect(brush
                        .applyTo(context)
                        .getAlpha()).build();

        // This replaces any clip bounds set by an earlier record.
        state.setClipBounds(clipBounds);

        return RectangleHolder.empty();
    }
}
