/*
 * Mutable state for one layout pass. It holds the current segment's arguments, start and end
 * points, output outline, finished flag, cap curve, tangent, and the limit and offset distances.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.Outline;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;

class PathState {
    float[] args;
    float startX = 0F, startY = 0F;
    float endX = 0F, endY = 0F;
    PointF2 tangent;
    public boolean finished = false;
    Outline output = new Outline();
    CustomLineCap curve = null;
    float limit;
    float offset;
}
