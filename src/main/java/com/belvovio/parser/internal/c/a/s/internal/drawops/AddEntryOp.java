/*
 * Handles a ratio record by writing its offset value and ratio into the render state's viewport
 * extent. Nothing is drawn, and the handler reports empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class AddEntryOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.RatioRecord ratioRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.RatioRecord) record);
        // The offset value goes first and the ratio second. set is called on whatever
        // getViewportExtent returns, and no setViewportExtent call follows, unlike the handlers
        // that rebuild the extent and store it back.
        state.getViewportExtent().set(ratioRecord.getOffsetValue(), ratioRecord
                .getRatio());
        return RectangleHolder.empty();
    }
}
