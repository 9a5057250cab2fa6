/*
 * Returns a rectangle that spans the bounds locations of all items in a record. Zero-size
 * rectangles at each location are folded into a running union, so item sizes are ignored. A count
 * of zero or less gives empty bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.ItemsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class BoundingBoxUnionOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        ItemsRecord typedRecord = (ItemsRecord) record;
        // getCount only gates the work. The loop length comes from the items array, and element 0
        // seeds the result.
        if (typedRecord.getCount() > 0) {
            Rectangle2 result = new Rectangle2(
                    typedRecord.getItems()[0].getBounds().getLocation(), new Size2());
            for (int i = 0; i < typedRecord.getItems().length; i++) {
                Rectangle2.union(result.copy(),
                        new Rectangle2(typedRecord.getItems()[i].getBounds().getLocation(), new Size2())).copyTo(result);
            }
            return new RectangleHolder(result.copy());
        }
        return RectangleHolder.empty();
    }
}
