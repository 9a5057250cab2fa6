/*
 * Cap painter for the start of a path: begin measures sides from end point to start point, finds
 * where they meet the start segment's sides and drops the counted items from the path's start, and
 * end moves each start side to its found point.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class ArrowHeadEnd extends CircleCap {
    public ArrowHeadEnd(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    public void begin() {
        computeSides(endPoint, startPoint);
        // Here the start segment's sides are walked forward, and the counts trim the path's start.
        leftIntersection = findIntersection(startSegment.getLeft().forwardIterator());
        rightIntersection = findIntersection(startSegment.getRight().forwardIterator());
        skipStart(path.getStart().getLeft(), leftIntersection.getCount());
        skipStart(path.getStart().getRight(), rightIntersection.getCount());
    }

    public void end() {
        // A side with no found point keeps its current start.
        if (leftIntersection.getPoint() != null) {
            path.setStartLeft(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
        }

        if (rightIntersection.getPoint() != null) {
            path.setStartRight(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
        }
    }
}
