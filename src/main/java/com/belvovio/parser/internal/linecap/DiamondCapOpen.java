/*
 * Builds a diamond cap at the start of a line; LineCapFactory creates it for code 18 when isEnd is
 * false. buildPath computes cap points from secondPoint toward startPoint, finds a segment on each
 * side of startOutline, and connects each outline start point to its clip point. drawCaps then
 * reads those segments.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class DiamondCapOpen extends DiamondCapBase {
    public DiamondCapOpen(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        computeCapPoints(secondPoint, startPoint);

        // Both sides of startOutline are walked with backwardIterator, while ArrowCapOpen uses
        // forwardIterator.
        firstSegment = buildSegment(startOutline.getLeftSide().backwardIterator());
        secondSegment = buildSegment(startOutline.getRightSide().backwardIterator());

        connect(graphics.getStartPoints().getFirst(), firstSegment.getClipPoint());
        connect(graphics.getStartPoints().getSecond(), secondSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // A null intersection leaves that side undrawn.
        if (firstSegment.getIntersection() != null)
            graphics.lineTo(firstSegment.getIntersection().getX(), firstSegment.getIntersection().getY());
        if (secondSegment.getIntersection() != null)
            graphics.lineToSecond(secondSegment.getIntersection().getX(), secondSegment.getIntersection().getY());
    }
}
