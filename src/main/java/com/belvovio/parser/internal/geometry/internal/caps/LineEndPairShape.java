/*
 * Wedge cap for the start of a path using CapShape's points, measured from end point to start
 * point: begin trims the path's start sides where the cap edges meet them, end moves those sides
 * to the found points, and render outlines the wedge.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class LineEndPairShape extends CapShape {
    public LineEndPairShape(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    public void begin() {
        computeCaps(endPoint, startPoint);

        // The start segment's sides are searched forward, and the counts drop items from the
        // path's start.
        leftCap = findCap(leftPoint, startSegment.getLeft().forwardIterator());
        rightCap = findCap(rightPoint, startSegment.getRight().forwardIterator());
        skipStart(path.getStart().getLeft(), leftCap.getCount());
        skipStart(path.getStart().getRight(), rightCap.getCount());
    }

    public void end() {
        if (leftCap.getPoint() != null) {
            path.setStartLeft(leftCap.getPoint().getX(), leftCap.getPoint().getY());
        }

        if (rightCap.getPoint() != null) {
            path.setStartRight(rightCap.getPoint().getX(), rightCap.getPoint().getY());
        }
    }

    public void render() {
        // Outline: right side point, anchor past the tip, left side point, then origin, the
        // reverse side order of CapPairShape.
        path.moveTo(rightPoint.getX(), rightPoint.getY());
        path.lineTo(anchor.getX(), anchor.getY());
        path.lineTo(leftPoint.getX(), leftPoint.getY());
        path.lineTo(origin.getX(), origin.getY());
    }
}
