/*
 * A segment-based renderer whose closePath3 does nothing, so a close command neither adds an edge
 * nor strokes anything.
 */
package com.belvovio.parser.internal.c.a.e.internal.stroke;

import com.belvovio.parser.internal.stroke.StrokeOutline;

public class SimplePathRenderer extends SegmentPathRenderer {
    public SimplePathRenderer(StrokeOutline outline) {
        super(outline);
    }

    @Override
    public void closePath3() {
    }
}
