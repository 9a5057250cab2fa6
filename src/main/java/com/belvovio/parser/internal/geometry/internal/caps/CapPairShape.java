/*
 * Wedge cap for the end of a path using CapShape's points: begin computes them along the control
 * points, swaps the side points and trims the path's end sides where each cap edge meets them; end
 * reconnects those sides and render outlines the wedge.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class CapPairShape extends CapShape {
    public CapPairShape(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    public void begin() {
        computeCaps(endControl, startControl);

        // The swap changes which side point is paired with the left and right segment sides below
        // and which is drawn first in render.
        swapPoints(leftPoint, rightPoint);

        // Each edge runs from origin through its side point and is searched backward along the end
        // segment.
        leftCap = findCap(leftPoint, endSegment.getLeft().backwardIterator());
        rightCap = findCap(rightPoint, endSegment.getRight().backwardIterator());
        skipEnd(path.getEnd().getLeft(), leftCap.getCount());
        skipEnd(path.getEnd().getRight(), rightCap.getCount());
    }

    public void end() {
        if (leftCap.getPoint() != null) {
            path.lineTo(leftCap.getPoint().getX(), leftCap.getPoint().getY());
        }

        if (rightCap.getPoint() != null) {
            path.setEndRight(rightCap.getPoint().getX(), rightCap.getPoint().getY());
        }
    }

    /**
     * Outline: left side point, anchor past the tip, right side point, then origin behind the tip.
     */
    public void render() {
        path.moveTo(leftPoint.getX(), leftPoint.getY());
        path.lineTo(anchor.getX(), anchor.getY());
        path.lineTo(rightPoint.getX(), rightPoint.getY());
        path.lineTo(origin.getX(), origin.getY());
    }
}
