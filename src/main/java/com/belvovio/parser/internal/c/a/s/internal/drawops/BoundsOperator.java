/*
 * Builds bounds straight from the position and size values of a flags record.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.FlagsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Reads only the record. The context and render state are left unused.
 */
public class BoundsOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        FlagsRecord typedRecord = (FlagsRecord) record;
        return new RectangleHolder(typedRecord.getX(), typedRecord.getY(),
                typedRecord.getHeight(), typedRecord.getWidth());
    }
}
