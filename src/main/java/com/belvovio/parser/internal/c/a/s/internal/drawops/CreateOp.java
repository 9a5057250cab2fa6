/*
 * Handles a long-quad record by returning bounds built directly from its four values, without
 * reading or changing the render state.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class CreateOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.LongQuadRecord longQuadRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.LongQuadRecord) record);
        // The values reach the RectangleHolder constructor in the order minute, hour, day, month,
        // and that order decides which value lands in which position.
        return new RectangleHolder(longQuadRecord.getMinute(), longQuadRecord.getHour(), longQuadRecord.getDay(), longQuadRecord.getMonth());
    }
}
