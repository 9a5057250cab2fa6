/*
 * Handles a single-int record by using its index as a slot in the state's object table. When that
 * slot casts to OutlineSegments, the bounds of their encoding are returned; an index past the
 * table or any other content gives empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class LoadTypeOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.SingleIntRecord indexRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.SingleIntRecord) record);
        // Masking with 0xFFFF reads the index as an unsigned 16-bit number, so an index of -1
        // becomes 65535 and is rejected here instead of reaching the array as a negative index.
        if ((indexRecord.getIndex() & 0xFFFF) >= state.getObjectTable().length) {
            return RectangleHolder.empty();
        }
        // The same masked index as in the check above is used, so the array access stays in range.
        OutlineSegments lineSegments = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(state.getObjectTable()[indexRecord.getIndex() & 0xFFFF], OutlineSegments.class);
        // When castTo gives null, the check fails and empty bounds are returned below.
        if (lineSegments != null)
            return new RectangleHolder(lineSegments.getEncoding().getBounds().build());
        return RectangleHolder.empty();
    }
}
