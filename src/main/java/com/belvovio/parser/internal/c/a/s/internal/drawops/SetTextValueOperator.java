/*
 * Stores an offset-kind record's offset as the render state's region mode and returns no bounds.
 * Later handlers see the new value.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.OffsetKindRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Has no effect on the graphics context.
 */
public class SetTextValueOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        state.setRegionMode(((OffsetKindRecord) record).getOffset());
        return RectangleHolder.empty();
    }
}
