package com.belvovio.parser.internal.decoration;

import com.belvovio.parser.internal.core.drawing.imaging.internal.stroking.SegmentMode;
import com.belvovio.parser.internal.core.drawing.imaging.internal.stroking.WorkerRange;

/**
 * Stroker that never connects segments. Its close resets state instead of drawing: origin and
 * direction both return to (1, 0), every segment's vector and transform are reset, and no closing
 * line is added.
 */
public class ScaledLayout extends PaintableLayout {
    public ScaledLayout(SegmentMode type) {
        super(type);
    }

    @Override
    protected boolean shouldConnect() {
        return false;
    }

    @Override
    public void closePath2() {
        state.origin.setX(1);
        state.origin.setY(0);
        state.direction.setX(1);
        state.direction.setY(0);
        for (WorkerRange segment : segments) {
            segment.vector.reset();
            segment.transform.reset();
        }
    }
}
