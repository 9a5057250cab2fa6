/*
 * Stores min and max corner offsets that can be copied, zeroed or swapped, or placed on a box by
 * toBezier.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

import com.belvovio.parser.internal.lib.imaging.engine.internal.segments.LineSegment2;
import com.belvovio.parser.internal.text.sst.PointF2;

public class Vector2 {
    public Vector2() {

    }

    public void copyTo(Vector2 other) {
        other.minX = minX;
        other.minY = minY;
        other.maxX = maxX;
        other.maxY = maxY;
    }

    public void reset() {
        minX = minY = 0;
        maxX = maxY = 0;
    }

    public void swapCorners() {
        float  t;
        t = minX; minX = maxX; maxX = t;
        t = minY; minY = maxY; maxY = t;
    }

    public float minX, minY, maxX, maxY;

    public LineSegment2.Side toBezier(float left, float top, float width, float height) {

        // Offsets from (left, top) give a and b, and from the far corner give d and c; with left
        // 0, top 0, width 10, height 20, min (0, 0) and max (2, 4), the midpoints are (1, 2) and
        // (11, 22), with third point a = (0, 0).
        float ax = left + minX;
        float ay = top  + minY;
        float bx = left + maxX;
        float by = top  + maxY;

        float dx = left + width + minX;
        float dy = top  + height + minY;
        float cx = left + width + maxX;
        float cy = top  + height + maxY;

        return LineSegment2.create(
                new PointF2((ax + bx) / 2, (ay + by) / 2),
                new PointF2((dx + cx) / 2, (dy + cy) / 2),
                new PointF2(ax, ay));
    }
}
