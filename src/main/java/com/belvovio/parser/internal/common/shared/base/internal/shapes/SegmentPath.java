/*
 * Builds a closed wedge from an origin to a start point. It then runs either straight to an end
 * point or along a cubic through the next three points, and closes back to the origin.
 */
package com.belvovio.parser.internal.common.shared.base.internal.shapes;

import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.Path2D;

class SegmentPath extends Path2D.Double {
    public SegmentPath(PointF2 origin, PointF2[] points, int start, int end) {
        this.moveTo(origin.getX(), origin.getY());
        this.lineTo(points[start].getX(), points[start].getY());
        // A straight edge is used when the end wrapped to 0 or directly follows the start;
        // otherwise points start+1 to start+3 must exist.
        if (end == 0 || (end - start == 1)) {
            this.lineTo(points[end].getX(), points[end].getY());
        } else {
            this.curveTo(
                    points[start + 1].getX(), points[start + 1].getY(),
                    points[start + 2].getX(), points[start + 2].getY(),
                    points[start + 3].getX(), points[start + 3].getY());
        }
        closePath();
    }
}
