/*
 * Builds and draws a square cap at the end of a line; LineCapFactory creates it for code 17 when
 * isEnd is true. buildPath computes box corners from the final segment, finds a segment on each
 * side of endOutline, then calls computeCapPoints twice more toward each clip point. Each call
 * overwrites all four corners, so drawOutline traces the corners from the last call.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class SquareCapFilled extends LineCapBase {
    public SquareCapFilled(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        // buildSegment reads the corners set here, so this call must come first.
        computeCapPoints(penultimatePoint, endPoint);

        startSegment = buildSegment(endOutline.getLeftSide().backwardIterator());
        endSegment = buildSegment(endOutline.getRightSide().backwardIterator());

        // Uses the clip points, so these calls follow the buildSegment calls; the second one
        // leaves the corners drawOutline uses.
        computeCapPoints(graphics.getEndPoints().getFirst(), startSegment.getClipPoint());
        computeCapPoints(graphics.getEndPoints().getSecond(), endSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // Sides without an intersection are skipped; lineToEnd serves startSegment and
        // lineToSecondEnd endSegment.
        if (startSegment.getIntersection() != null)
            graphics.lineToEnd(startSegment.getIntersection().getX(), startSegment.getIntersection().getY());
        if (endSegment.getIntersection() != null)
            graphics.lineToSecondEnd(endSegment.getIntersection().getX(), endSegment.getIntersection().getY());
    }

    @Override
    public void drawOutline(){
        // Traces outerEnd, innerEnd, innerStart, outerStart, the reverse of SquareCapOpen's order.
        graphics.moveTo(outerEnd.getX(), outerEnd.getY());
        graphics.lineTo(innerEnd.getX(), innerEnd.getY());
        graphics.lineTo(innerStart.getX(), innerStart.getY());
        graphics.lineTo(outerStart.getX(), outerStart.getY());
    }
}
