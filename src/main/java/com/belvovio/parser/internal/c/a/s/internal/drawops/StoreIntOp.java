/*
 * Handles a state record by passing its state value to the render state's restoreState, and
 * returns empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class StoreIntOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.StateRecord stateRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.StateRecord) record);
        // The value from getState is passed as read, with no range check or other changes here.
        state.restoreState(stateRecord.getState());
        return RectangleHolder.empty();
    }
}
