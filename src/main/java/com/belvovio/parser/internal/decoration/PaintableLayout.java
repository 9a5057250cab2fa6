package com.belvovio.parser.internal.decoration;

import com.belvovio.parser.internal.core.drawing.imaging.internal.stroking.SegmentMode;
import com.belvovio.parser.internal.core.drawing.imaging.internal.stroking.WorkerRange;
import com.belvovio.parser.internal.core.drawing.imaging.internal.vectors.Vector2;
import com.belvovio.parser.internal.text.sst.PointF2;

/**
 * Abstract stroker base whose segment application always advances the segment directly, with no
 * handler dispatch and no empty-outline check, unlike DecoratedLayout.
 */
public abstract class PaintableLayout extends PathStroker {
    public PaintableLayout(SegmentMode type) {
        super(type);
    }

    @Override
    protected void applySegment(WorkerRange segment, PointF2 head, Vector2 point) {
        advanceSegment(segment, head, point);
    }
}
