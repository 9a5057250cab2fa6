/*
 * Holds the mutable state of one trace: reference coordinates, the last and current points,
 * incoming point data, the outline built so far, and a change flag.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.graphics.rendering.core.internal.paths.PathData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;

class TraceState {
    float startX;
    float startY;
    float lastX = 0f;
    float lastY = 0f;
    float currentX = 0f;
    float currentY = 0f;
    float[] points;
    PointF2 segment;
    PathData outline = new PathData();
    ShapeOutline cachedFrame = null;
    public boolean changed = false;
}
