/*
 * Replays one record against a GraphicsContext. The record's id selects a path in the context, and
 * a pen-style Brush2 is built from that path under the combined transform multiplied by the
 * surface state. The record's operation code then decides how that shape is combined into the
 * context's resource clip. The selection must come first, because context.getPath() reads whatever
 * was selected.
 */
package com.belvovio.parser.internal.c.a.s.internal.cliphandlers;

import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsFactory;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.BrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;

public class BrushRecordHandler extends GraphicsRecord
{
    @Override
    protected void playCore(RecordBase record, GraphicsContext context)
    {
        final BrushRecord br = (BrushRecord) record;
        // The id is masked to its low eight bits, so it is read as 0–255 before it selects a path.
        context.selectPath(br.getBrushId() & 0xff);

        final Matrix2 transform = context.getCombinedTransform();
        transform.multiply(context.getSurfaceState(), 1);
        // The brush takes the full transform at creation, so no setTransform call follows as in
        // the other handlers.
        final Brush2 brush = DrawingHelper.createPen(context.getPath(), transform);

        // After the same 0xff masking, code 0 replaces the resource region outright. Code 1 passes
        // the current clip and the brush through tryApplyOrFallback and stores that result as the
        // region. Codes 2–5 modify the existing clip in place, and any other code, e.g. 6, leaves
        // the context untouched.
        switch (br.getOperation() & 0xff)
        {
            case 0:
                context.setResourceRegion(brush);
                break;
            case 1:
                context.setResourceRegion(DrawingHelper.tryApplyOrFallback(GraphicsFactory.getGraphicsOf(context.getRenderSettings()), context.getResourceClip(), brush));
                break;
            case 2:
                context.getResourceClip().union(brush);
                break;
            case 3:
                context.getResourceClip().xor(brush);
                break;
            case 4:
                context.getResourceClip().exclude(brush);
                break;
            case 5:
                context.getResourceClip().complement(brush);
                break;
            default:
                break;
        }
    }
}
