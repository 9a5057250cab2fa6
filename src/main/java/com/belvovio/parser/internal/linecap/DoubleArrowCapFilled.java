/*
 * Builds and draws a double-arrow cap at the end of a line; LineCapFactory creates it for code 19
 * when isEnd is true. buildPath computes cap points from the final segment, builds each side's
 * segment from leftPoint or rightPoint along endOutline, then recomputes toward each clip point.
 * drawCaps and drawOutline use what buildPath leaves, so it runs first.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class DoubleArrowCapFilled extends DoubleArrowCapBase {
    public DoubleArrowCapFilled(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        computeCapPoints(penultimatePoint, endPoint);

        // buildSegmentFrom takes its starting point explicitly: leftPoint for the left side,
        // rightPoint for the right.
        firstSegment = buildSegmentFrom(leftPoint, endOutline.getLeftSide().backwardIterator());
        secondSegment = buildSegmentFrom(rightPoint, endOutline.getRightSide().backwardIterator());

        computeCapPoints(graphics.getEndPoints().getFirst(), firstSegment.getClipPoint());
        computeCapPoints(graphics.getEndPoints().getSecond(), secondSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // Sides without an intersection are skipped.
        if (firstSegment.getIntersection() != null)
            graphics.lineToEnd(firstSegment.getIntersection().getX(), firstSegment.getIntersection().getY());
        if (secondSegment.getIntersection() != null)
            graphics.lineToSecondEnd(secondSegment.getIntersection().getX(), secondSegment.getIntersection().getY());
    }

    @Override
    public void drawOutline(){
        // Traces four points: right, tip, left, then backPoint.
        graphics.moveTo(rightPoint.getX(), rightPoint.getY());
        graphics.lineTo(tipPoint.getX(), tipPoint.getY());
        graphics.lineTo(leftPoint.getX(), leftPoint.getY());
        graphics.lineTo(backPoint.getX(), backPoint.getY());
    }
}
