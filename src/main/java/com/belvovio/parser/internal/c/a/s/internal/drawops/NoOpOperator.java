/*
 * Returns empty bounds for any record and touches neither the graphics context nor the render
 * state.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class NoOpOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        return RectangleHolder.empty();
    }
}
