/*
 * Handles an int-box record by passing its amount to the render state's deleteObject, and returns
 * empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class StoreFloatOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.IntBoxRecord boxRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.IntBoxRecord) record);
        // The amount goes to deleteObject unmasked and unchecked, unlike the table lookups that
        // mask and bound their index first.
        state.deleteObject(boxRecord.getAmount());
        return RectangleHolder.empty();
    }
}
