/*
 * Handles a position record by writing its coordinates into the state's window extent. Nothing is
 * drawn, and empty bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class PutEntryOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.PosRecord posRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.PosRecord) record);
        // Y goes first and X second. set is called on the object getWindowExtent returns, and no
        // setter follows it.
        state.getWindowExtent().set(posRecord.getPosY(), posRecord.getPosX());
        return RectangleHolder.empty();
    }
}
