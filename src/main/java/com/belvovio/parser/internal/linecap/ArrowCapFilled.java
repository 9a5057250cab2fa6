/*
 * Builds and draws an arrow cap at the end of a line; LineCapFactory creates it for code 20 when
 * isEnd is true. buildPath must run first: it computes cap points from the final segment, walks
 * each side of endOutline to find a segment, then recomputes toward each clip point. drawCaps and
 * drawOutline read what buildPath left.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class ArrowCapFilled extends ArrowCapBase {
    public ArrowCapFilled(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        // The final segment, penultimatePoint to endPoint, sets the cap points that buildSegment
        // reads next.
        computeCapPoints(penultimatePoint, endPoint);

        firstSegment = buildSegment(endOutline.getLeftSide().backwardIterator());
        secondSegment = buildSegment(endOutline.getRightSide().backwardIterator());

        // These calls use the clip points, so they must follow both buildSegment calls.
        computeCapPoints(graphics.getEndPoints().getFirst(), firstSegment.getClipPoint());
        computeCapPoints(graphics.getEndPoints().getSecond(), secondSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // A side with a null intersection is skipped; lineToEnd serves the first side and
        // lineToSecondEnd the second.
        if (firstSegment.getIntersection() != null)
            graphics.lineToEnd(firstSegment.getIntersection().getX(), firstSegment.getIntersection().getY());
        if (secondSegment.getIntersection() != null)
            graphics.lineToSecondEnd(secondSegment.getIntersection().getX(), secondSegment.getIntersection().getY());
    }

    @Override
    public void drawOutline(){
        graphics.moveTo(leftPoint.getX(), leftPoint.getY());
        graphics.lineTo(rightPoint.getX(), rightPoint.getY());
        graphics.lineTo(tipPoint.getX(), tipPoint.getY());
    }
}
