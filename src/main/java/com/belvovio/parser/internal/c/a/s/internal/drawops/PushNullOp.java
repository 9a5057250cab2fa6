/*
 * Handles any record by adding a placeholder object to the render state. The record itself is
 * never read, and empty bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class PushNullOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        // A fresh plain Object is added, not null, and each call adds a distinct instance.
        state.addObject(new Object());
        return RectangleHolder.empty();
    }
}
