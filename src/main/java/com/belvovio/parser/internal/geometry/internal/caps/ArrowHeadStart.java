/*
 * Cap painter that trims the end of a path: begin measures sides along the control points,
 * searches the end segment's sides and drops the counted items from the path's end, and end
 * reconnects the sides to the found points.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class ArrowHeadStart extends CircleCap {
    public ArrowHeadStart(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    public void begin() {
        computeSides(endControl, startControl);
        // Unlike ArrowHeadBoth, the end segment's sides are walked forward here.
        leftIntersection = findIntersection(endSegment.getLeft().forwardIterator());
        rightIntersection = findIntersection(endSegment.getRight().forwardIterator());
        skipEnd(path.getEnd().getLeft(), leftIntersection.getCount());
        skipEnd(path.getEnd().getRight(), rightIntersection.getCount());
    }

    public void end() {
        // The left side gets a new line to its point, while the right end point is set directly;
        // null points are skipped.
        if (leftIntersection.getPoint() != null) {
            path.lineTo(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
        }

        if (rightIntersection.getPoint() != null) {
            path.setEndRight(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
        }
    }
}
