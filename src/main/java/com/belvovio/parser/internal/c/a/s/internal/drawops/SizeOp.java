/*
 * Handles a grid-size record by returning bounds made from its column and row counts. The render
 * state is not touched.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class SizeOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.GridSizeRecord sizeRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.GridSizeRecord) record);
        // The column count is the first argument and the row count the second, with both remaining
        // arguments fixed at 0.
        return new RectangleHolder(sizeRecord.getColCount(), sizeRecord.getRowCount(), 0, 0);
    }
}
