/*
 * Replays an offset record by running its (dx, dy) through the linear part of the combined
 * transform times the surface state. The result is passed to the resource clip's setOffset.
 */
package com.belvovio.parser.internal.c.a.s.internal.cliphandlers;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.OffsetOperand;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;

public class TransformRecordHandler extends GraphicsRecord
{
    @Override
    protected void playCore(RecordBase record, GraphicsContext context)
    {
        OffsetOperand ro = (OffsetOperand) record;
        Matrix2 transform = context.getCombinedTransform();
        transform.multiply(context.getSurfaceState(), 1);
        // Only array elements 0–3 are used, so the translation terms do not shift the offset. With
        // dx=10, dy=5 and elements [2, 0, 0, 3], the offset becomes (10·2 + 5·0, 5·3 + 10·0) =
        // (20, 15).
        context.getResourceClip().setOffset(ro.getDx() * transform.toArray()[0] + ro.getDy() * transform.toArray()[2], ro.getDy() * transform.toArray()[3] + ro.getDx() * transform.toArray()[1]);
    }
}
