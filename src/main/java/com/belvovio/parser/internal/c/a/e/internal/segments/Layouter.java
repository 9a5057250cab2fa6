/*
 * Contract for laying out an outline: layout returns a Result with the output segments, start
 * point, an optional cap curve and the tangent.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.Outline;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;

public interface Layouter {
    Result layout(final Outline outline);

    class Result {
        public Outline segments;
        public PointF2 start;
        public CustomLineCap curve;
        public PointF2 tangent;
    }
}
