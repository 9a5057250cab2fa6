/*
 * Builds bounds directly from the x, y, width and height of a bordered-style record, with no state
 * lookup.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.BorderedStyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class RectangleOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        BorderedStyleRecord typedRecord = (BorderedStyleRecord) record;
        // The arguments go in x, y, width, height order. No padding is added for the border.
        return new RectangleHolder(typedRecord.getX(), typedRecord.getY(),
                typedRecord.getWidth(), typedRecord.getHeight());
    }
}
