/*
 * Handles a short-pair record by giving the viewport extent a new corner taken from the record,
 * keeping its other values, and then storing it back in the state; empty bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class AppendHunkOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.ShortPairRecord pairRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.ShortPairRecord) record);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 extent = state.getViewportExtent().build();
        // The record's height goes into the point's first coordinate and its width into the
        // second.
        extent.setCorner(new com.belvovio.parser.internal.c.a.s.internal.drawing.Point2(pairRecord.getHeight(), pairRecord.getWidth()));
        // The changed rectangle only reaches the state through this setter, so skipping it would
        // leave the stored viewport extent with its old corner.
        state.setViewportExtent(extent.build());
        return RectangleHolder.empty();
    }
}
