/*
 * Returns a rectangle that spans the bounds locations of every tile in a record. It folds
 * zero-size rectangles into a running union, so tile sizes never count. A scale value of zero or
 * less gives empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TileRecord;

public class AreaUnionOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        TileRecord typedRecord = (TileRecord) record;
        // getScale only decides whether to build a result. The loop runs over the array length,
        // and tile 0 seeds the result.
        if (typedRecord.getScale() > 0) {
            Rectangle2 result = new Rectangle2(
                    typedRecord.getTiles()[0].getBounds().getLocation(), new Size2());
            for (int i = 0; i < typedRecord.getTiles().length; i++) {
                // Union gets a copy of the result, and its output is copied back into the result.
                // The first pass repeats tile 0 and adds nothing.
                Rectangle2.union(result.copy(),
                        new Rectangle2(typedRecord.getTiles()[i].getBounds().getLocation(), new Size2())).copyTo(result);
            }
            return new RectangleHolder(result.copy());
        }
        return RectangleHolder.empty();
    }
}
