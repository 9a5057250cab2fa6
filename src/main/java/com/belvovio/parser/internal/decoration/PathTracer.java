/*
 * A PaintableLayout built from a SegmentMode, whose closePath2 override is empty.
 */
package com.belvovio.parser.internal.decoration;

import com.belvovio.parser.internal.imaging.graphics.core.internal.stroke.SegmentMode;

public class PathTracer extends PaintableLayout {
    public PathTracer(SegmentMode mode) {
        super(mode);
    }

    @Override
    public void closePath2() {
    }
}
