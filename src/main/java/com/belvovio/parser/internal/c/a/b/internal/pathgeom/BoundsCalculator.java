/*
 * Computes the axis-aligned box around every end and control point of a path in one pass, so
 * curves are boxed by their control polygon, not their exact extent. An empty path, or one that
 * only closes, gives an extent of all zeros.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom;

import com.belvovio.parser.internal.text.sst.Extent;

import java.awt.geom.PathIterator;

public class BoundsCalculator {
    public static Extent computeBounds(PathIterator pathIterator) {
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        boolean autoUpdate = true;
        float[] coords = new float[6];
        while (!pathIterator.isDone()) {
            int pointCount = 0;
            switch (pathIterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    pointCount = 1;
                    break;
                case PathIterator.SEG_QUADTO:
                    pointCount = 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    pointCount = 3;
                    break;
            }

            if (pointCount > 0) {
                // The first segment that has a point resets all four edges to that point, so the
                // zero starting values never widen the box. For example, moveTo(2,3) then
                // lineTo(5,1) gives left 2, top 1, width 3, height 2.
                if (autoUpdate) {
                    left = right = coords[0];
                    top = bottom = coords[1];
                }

                for (int i = 0; i < pointCount; i++) {
                    float x = coords[2 * i + 0];
                    float y = coords[2 * i + 1];

                    if (x < left) left = x;
                    if (y < top) top = y;
                    if (x > right) right = x;
                    if (y > bottom) bottom = y;
                }
                autoUpdate = false;
            }

            pathIterator.next();
        }

        return new Extent(left, top, right - left, bottom - top);
    }
}
