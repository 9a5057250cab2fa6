/*
 * Handles a quad record by returning bounds built by RectangleHolder.fromCorners from its four
 * edges. The render state is not read or changed.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class PairOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.QuadRecord quadRecord;
        quadRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.QuadRecord) record);
        // The edges are passed as bottom, right, top, left. This order decides which edge fills
        // each corner slot of fromCorners.
        return RectangleHolder.fromCorners(quadRecord.getBottom(), quadRecord.getRight(), quadRecord.getTop(), quadRecord.getLeft());
    }
}
