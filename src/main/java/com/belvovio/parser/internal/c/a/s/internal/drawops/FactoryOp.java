/*
 * Handles an oct record by returning bounds built by RectangleHolder.fromCorners from four of its
 * values. The render state is not read or changed.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class FactoryOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.OctRecord octRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.OctRecord) record);
        // Arguments are passed as flags, depth, height, width, in that order. No other field of
        // the record is used.
        return RectangleHolder.fromCorners(octRecord.getFlags(), octRecord.getDepth(), octRecord.getHeight(), octRecord.getWidth());
    }
}
