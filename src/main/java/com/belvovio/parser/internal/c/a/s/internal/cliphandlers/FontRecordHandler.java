/*
 * Replays a record that picks a region by id and takes that region's brush. The brush gets the
 * combined transform, optionally scaled up when the page unit is 1, times the surface state. It is
 * then combined into the context's resource clip according to the record's operation code. The
 * region must be selected before getRegion() is read, and the transform must be fully built before
 * setTransform receives it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cliphandlers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.FontRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;

public class FontRecordHandler extends GraphicsRecord
{
    @Override
    protected void playCore(RecordBase record, GraphicsContext context)
    {
        final FontRecord2 font = (FontRecord2) record;

        context.selectRegion(font.getFontId() & 0xff);
        final Brush2 brush = context.getRegion().getBrush();

        Matrix2 transform = context.getCombinedTransform();
        // Scale by the device height relative to 96 when the page unit is 1
        int scale = record.getHandle().getGraphics().getHeight() / 96;
        // The scale comes from integer division, so a height of 300 gives 3 and the transform
        // gains a uniform 3x scale with no translation. Any height below 192 gives 0 or 1 and
        // skips the extra scaling.
        if (context.getPageUnit() == 1 && scale > 1)
        {
            transform.multiply(new Matrix2(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F), 1);
        }

        transform.multiply(context.getSurfaceState(), 1);
        brush.setTransform(transform);

        // After 0xff masking, mode 0 replaces the region, and modes 1–5 intersect, union, xor,
        // exclude or complement the existing clip in place. Other codes do nothing.
        switch (font.getOperation() & 0xff)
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
