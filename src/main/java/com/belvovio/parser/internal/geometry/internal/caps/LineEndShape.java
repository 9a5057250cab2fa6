/*
 * Square cap for the start of a path, built on the square-cap corners: begin measures them from
 * end point to start point and trims the path's start sides at the found intersections, end moves
 * those sides to the points, and render outlines the corners.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class LineEndShape extends SquareCap {
    public LineEndShape(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    public void begin() {
        computeSides(endPoint, startPoint);

        // Both start-segment sides are searched forward; each count then drops that many items
        // from the matching start side.
        leftIntersection = findIntersection(startSegment.getLeft().forwardIterator());
        rightIntersection = findIntersection(startSegment.getRight().forwardIterator());

        skipStart(path.getStart().getLeft(), leftIntersection.getCount());
        skipStart(path.getStart().getRight(), rightIntersection.getCount());
    }

    public void end() {
        if (leftIntersection.getPoint() != null) {
            path.setStartLeft(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
        }

        if (rightIntersection.getPoint() != null) {
            path.setStartRight(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
        }
    }

    public void render() {
        // The corners are traced third, fourth, second, first, with no swap in begin.
        path.moveTo(thirdCorner.getX(), thirdCorner.getY());
        path.lineTo(fourthCorner.getX(), fourthCorner.getY());
        path.lineTo(secondCorner.getX(), secondCorner.getY());
        path.lineTo(firstCorner.getX(), firstCorner.getY());
    }
}
