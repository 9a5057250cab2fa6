/*
 * Cap painter for the end of a path, built on the square-cap corners and measured along the
 * control points. begin must run first: it sets the corners and the two side intersections that
 * end and render then use, and it trims the path's end sides up to those intersections.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class ArrowHeadBoth extends SquareCap {
    public ArrowHeadBoth(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    public void begin() {
        computeSides(endControl, startControl);

        // The corner pairs are exchanged after computeSides, so render's fixed order traces the
        // swapped corners.
        swapPoints(firstCorner, thirdCorner);
        swapPoints(secondCorner, fourthCorner);

        // The end segment's sides are walked backward, and each result's count is passed to
        // skipEnd for the matching side of the path's end.
        leftIntersection = findIntersection(endSegment.getLeft().backwardIterator());
        rightIntersection = findIntersection(endSegment.getRight().backwardIterator());
        skipEnd(path.getEnd().getLeft(), leftIntersection.getCount());
        skipEnd(path.getEnd().getRight(), rightIntersection.getCount());
    }

    public void end() {
        // The left side is extended with a line, while the right end point is set in place; a null
        // point leaves that side unchanged.
        if (leftIntersection.getPoint() != null) {
            path.lineTo(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
        }

        if (rightIntersection.getPoint() != null) {
            path.setEndRight(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
        }
    }

    /**
     * The outline goes first, second, fourth, third corner, using the corners as swapped in begin.
     */
    public void render() {
        path.moveTo(firstCorner.getX(), firstCorner.getY());
        path.lineTo(secondCorner.getX(), secondCorner.getY());
        path.lineTo(fourthCorner.getX(), fourthCorner.getY());
        path.lineTo(thirdCorner.getX(), thirdCorner.getY());
    }
}
