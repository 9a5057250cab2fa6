/*
 * Handles a cell record by giving the viewport extent the record's cell dimensions as its size
 * while keeping its corner, then storing it back; nothing is drawn and empty bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class AppendPointOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.CellRecord cellRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.CellRecord) record);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 extent;
        extent = state.getViewportExtent().build();
        // Cell height is the first Size2 argument and cell width the second, so a record with
        // height 20 and width 40 gives Size2(20, 40).
        extent.setSize(new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2(cellRecord.getCellHeight(), cellRecord
                .getCellWidth()));
        // The new size reaches the state only through this setter.
        state.setViewportExtent(extent.build());
        return RectangleHolder.empty();
    }
}
