/*
 * Handles an int-value record by passing its value to the render state's selectObject, and returns
 * empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class StoreValueOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.IntValueRecord valueRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.IntValueRecord) record);
        // The value goes to selectObject as read, with no masking or bounds check here.
        state.selectObject(valueRecord.getValue());
        return RectangleHolder.empty();
    }
}
