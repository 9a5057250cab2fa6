/*
 * Handles an int-pair record by storing two of its values in the render state and returns empty
 * bounds. The left value becomes the text direction and the top value the raster op.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class SetPairOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.IntPairRecord pairRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.IntPairRecord) record);

        // The two setters touch separate state fields, so their order does not matter.
        state.setTextDirection(pairRecord.getLeft());
        state.setRasterOp(pairRecord.getTop());
        return RectangleHolder.empty();
    }
}
