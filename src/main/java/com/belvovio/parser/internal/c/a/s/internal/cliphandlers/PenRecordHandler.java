/*
 * Replays a clip record by taking the bounding rectangle of the record's clip shape and building a
 * Brush2 from that rectangle's color. It sets on that brush the combined transform times the
 * surface state and merges it into the context's resource clip by the record's combine mode. No
 * path or region is selected in the context, because the shape comes only from the record.
 */
package com.belvovio.parser.internal.c.a.s.internal.cliphandlers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.SetClipRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;

public class PenRecordHandler extends GraphicsRecord
{
    @Override
    protected void playCore(RecordBase record, GraphicsContext context)
    {
        SetClipRecord scp = (SetClipRecord) record;
        final RectangleF2 clipRect = scp.getClipRect().getShape().getBounds();
        final Brush2 brush = new Brush2(clipRect.getColor());

        Matrix2 transform = context.getCombinedTransform();
        transform.multiply(context.getSurfaceState(), 1);
        brush.setTransform(transform);

        // getCm() is masked to its low eight bits. Value 0 replaces the region, 1 through 5
        // intersect, union, xor, exclude and complement in place, and any other value is ignored.
        switch (scp.getCm() & 0xff)
        {
            case 0:
                context.setResourceRegion(brush);
                break;
            case 1:
                context.getResourceClip().intersect(brush);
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
