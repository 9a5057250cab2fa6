/*
 * Renders edges without joins: computeSegment starts a new offset sub-outline for every edge and
 * sets no join points itself, so callers take their no-join branches.
 */
package com.belvovio.parser.internal.c.a.e.internal.stroke;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.margins.MarginRect;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSegment;

public abstract class SegmentPathRenderer extends BasePathRenderer {
    public SegmentPathRenderer(StrokeOutline outline) {
        super(outline);
    }

    @Override
    protected void computeSegment(StrokeSegment segment, PointF2 direction, MarginRect offset) {
        this.addOffsetLine(segment, direction, offset);
    }
}
