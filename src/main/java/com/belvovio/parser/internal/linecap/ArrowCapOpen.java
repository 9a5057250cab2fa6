/*
 * Builds and draws an arrow cap at the start of a line; LineCapFactory creates it for code 20 when
 * isEnd is false. buildPath computes cap points from secondPoint toward startPoint, connects
 * leftPoint to rightPoint, and walks both sides of startOutline forward for segments. It then
 * connects each outline start point to its clip point, so drawCaps and drawOutline must follow it.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class ArrowCapOpen extends ArrowCapBase {
    public ArrowCapOpen(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        computeCapPoints(secondPoint, startPoint);
        connect(leftPoint, rightPoint);

        firstSegment = buildSegment(startOutline.getLeftSide().forwardIterator());
        secondSegment = buildSegment(startOutline.getRightSide().forwardIterator());

        // The first start point pairs with the left side's clip point and the second with the
        // right side's.
        connect(graphics.getStartPoints().getFirst(), firstSegment.getClipPoint());
        connect(graphics.getStartPoints().getSecond(), secondSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // Skips a side whose segment has no intersection; lineTo serves the first side and
        // lineToSecond the second.
        if (firstSegment.getIntersection() != null)
            graphics.lineTo(firstSegment.getIntersection().getX(), firstSegment.getIntersection().getY());
        if (secondSegment.getIntersection() != null)
            graphics.lineToSecond(secondSegment.getIntersection().getX(), secondSegment.getIntersection().getY());
    }

    @Override
    public void drawOutline(){
        // Goes left, tip, right, so the tip sits between the base points; ArrowCapFilled goes
        // left, right, tip instead.
        graphics.moveTo(leftPoint.getX(), leftPoint.getY());
        graphics.lineTo(tipPoint.getX(), tipPoint.getY());
        graphics.lineTo(rightPoint.getX(), rightPoint.getY());
    }
}
