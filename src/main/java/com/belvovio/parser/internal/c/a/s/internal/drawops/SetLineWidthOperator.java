/*
 * Copies a resolution record's value into the render state's text-align setting and returns no
 * bounds. TextShowOperator2 later reads that setting to align text boxes.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.ResolutionRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Writes to the shared render state, so it affects every later text record.
 */
public class SetLineWidthOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        state.setTextAlign(((ResolutionRecord) record).getResolution());
        return RectangleHolder.empty();
    }
}
