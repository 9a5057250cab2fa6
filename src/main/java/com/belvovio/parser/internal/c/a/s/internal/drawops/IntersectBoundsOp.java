package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class IntersectBoundsOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.PairShortRecord pairRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.PairShortRecord) record);
        // Taking min and max per axis makes the corners ordered whichever way the record point and
        // the pen lie. Note the pairing: the record's X is matched with the pen's X, and its Y
        // with the pen's Y.
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 bounds =
                com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2.ofCorners(
                        MathHelper.min(pairRecord.getPosX(), state.getPenPosition().getX()),
                        MathHelper.min(pairRecord.getPosY(), state.getPenPosition().getY()),
                        MathHelper.max(pairRecord.getPosX(), state.getPenPosition().getX()),
                        MathHelper.max(pairRecord.getPosY(), state.getPenPosition().getY()))
                        .build();
        return new RectangleHolder(bounds.build());
    }
}
