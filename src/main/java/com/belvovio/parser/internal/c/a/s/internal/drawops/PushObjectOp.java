/*
 * Handles a style-reference record by adding the reference it carries to the render state's
 * objects, and returns empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class PushObjectOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.StyleRefRecord styleRefRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.StyleRefRecord) record);
        // The value from getStyleRef is passed to addObject exactly as the record gives it, with
        // no check on it.
        state.addObject(styleRefRecord.getStyleRef());
        return RectangleHolder.empty();
    }
}
