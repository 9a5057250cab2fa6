/*
 * Builds and draws a double-arrow cap at the start of a line; LineCapFactory creates it for code
 * 19 when isEnd is false. buildPath computes cap points from secondPoint toward startPoint,
 * connects leftPoint to rightPoint, builds each side's segment from those points along
 * startOutline, and connects the start points to the clip points. drawCaps and drawOutline follow
 * it.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class DoubleArrowCapOpen extends DoubleArrowCapBase {
    public DoubleArrowCapOpen(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        computeCapPoints(secondPoint, startPoint);
        connect(leftPoint, rightPoint);

        firstSegment = buildSegmentFrom(leftPoint, startOutline.getLeftSide().forwardIterator());
        secondSegment = buildSegmentFrom(rightPoint, startOutline.getRightSide().forwardIterator());

        // The first start point joins the left clip point and the second joins the right.
        connect(graphics.getStartPoints().getFirst(), firstSegment.getClipPoint());
        connect(graphics.getStartPoints().getSecond(), secondSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // Only non-null intersections are drawn, with lineTo and lineToSecond.
        if (firstSegment.getIntersection() != null)
            graphics.lineTo(firstSegment.getIntersection().getX(), firstSegment.getIntersection().getY());
        if (secondSegment.getIntersection() != null)
            graphics.lineToSecond(secondSegment.getIntersection().getX(), secondSegment.getIntersection().getY());
    }

    @Override
    public void drawOutline(){
        // Traces left, tip, right, then backPoint; the filled end variant starts from the right
        // instead.
        graphics.moveTo(leftPoint.getX(), leftPoint.getY());
        graphics.lineTo(tipPoint.getX(), tipPoint.getY());
        graphics.lineTo(rightPoint.getX(), rightPoint.getY());
        graphics.lineTo(backPoint.getX(), backPoint.getY());
    }
}
