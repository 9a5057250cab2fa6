/*
 * Builds a diamond cap at the end of a line; LineCapFactory creates it for code 18 when isEnd is
 * true. buildPath computes cap points from the final segment, finds a segment on each side of
 * endOutline, then recomputes toward each clip point. drawCaps needs those segments, so buildPath
 * comes first.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class DiamondCapFilled extends DiamondCapBase {
    public DiamondCapFilled(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        computeCapPoints(penultimatePoint, endPoint);

        firstSegment = buildSegment(endOutline.getLeftSide().backwardIterator());
        secondSegment = buildSegment(endOutline.getRightSide().backwardIterator());

        // Needs the clip points found above, so these calls cannot move ahead of buildSegment.
        computeCapPoints(graphics.getEndPoints().getFirst(), firstSegment.getClipPoint());
        computeCapPoints(graphics.getEndPoints().getSecond(), secondSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // Only sides with a non-null intersection get a line, through lineToEnd and
        // lineToSecondEnd.
        if (firstSegment.getIntersection() != null)
            graphics.lineToEnd(firstSegment.getIntersection().getX(), firstSegment.getIntersection().getY());
        if (secondSegment.getIntersection() != null)
            graphics.lineToSecondEnd(secondSegment.getIntersection().getX(), secondSegment.getIntersection().getY());
    }
}
