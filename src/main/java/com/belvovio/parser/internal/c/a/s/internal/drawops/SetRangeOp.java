/*
 * Handles an hs record by resizing the window extent and then storing it back in the state.
 * Nothing is drawn, and empty bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class SetRangeOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.HsRecord hsRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.HsRecord) record);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 extent = state.getWindowExtent().build();
        // Saturation becomes the height and hue the width. The extent's other values are kept as
        // they were.
        extent.setHeight(hsRecord.getSaturation());
        extent.setWidth(hsRecord.getHue());
        // The new size reaches the state only through this setter.
        state.setWindowExtent(extent.build());
        return RectangleHolder.empty();
    }
}
