/*
 * Handles a range record by using its first value as an index into the state's object table. When
 * that slot casts to OutlineSegments, the bounds of their encoding are returned; an index past the
 * table or any other content gives empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class LoadClassOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.RangeRecord rangeRecord =
                ((com.belvovio.parser.internal.c.a.s.internal.records5.RangeRecord) record);
        // Masking with 0xFFFF reads the index as an unsigned 16-bit number, so a first value of -1
        // becomes 65535 and fails this check instead of being used as a negative index.
        if ((rangeRecord.getFirst() & 0xFFFF) >= state.getObjectTable().length) {
            return RectangleHolder.empty();
        }
        // The same masked index is used as in the check above, so it is known to be within the
        // table here.
        OutlineSegments lineSegments = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(state.getObjectTable()[rangeRecord.getFirst() & 0xFFFF], OutlineSegments.class);
        // When castTo gives null, the check fails and empty bounds are returned below.
        if (lineSegments != null)
            return new RectangleHolder(lineSegments.getEncoding().getBounds().build());
        return RectangleHolder.empty();
    }
}
