/*
 * Strokes open subpaths. closePath3 adds no closing edge; it resets the tangent directions to (1,
 * 0) and each target's offsets, then strokes what was collected.
 */
package com.belvovio.parser.internal.c.a.e.internal.stroke;

import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;

public class OpenPathRenderer extends SegmentPathRenderer {
    public OpenPathRenderer(StrokeOutline outline) {
        super(outline);
    }

    @Override
    public void closePath3() {
        this.state.rightStart.setX(1.0F);
        this.state.rightStart.setY(0.0F);
        this.state.rightEnd.setX(1.0F);
        this.state.rightEnd.setY(0.0F);

        for (StrokeSegment target : this.targets) {
            target.leftOffset.reset();
            target.rightOffset.reset();
        }

        this.endPath();
    }
}
