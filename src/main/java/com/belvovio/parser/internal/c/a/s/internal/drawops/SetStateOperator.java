/*
 * Puts the record's brush into the render state and returns no bounds. TextShowOperator2 returns
 * empty bounds until a brush is present, and reads its font and escapement.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.BrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Changes only the render state, so the order of records matters.
 */
public class SetStateOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        state.setBrush(((BrushRecord) record).getBrush());
        return RectangleHolder.empty();
    }
}
