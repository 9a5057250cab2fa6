/*
 * Builds and draws a square cap at the start of a line; LineCapFactory creates it for code 17 when
 * isEnd is false. buildPath computes box corners from secondPoint toward startPoint, connects the
 * outer pair and the inner pair, and finds a segment on each side of startOutline. It then
 * connects the outline start points to the clip points. Corners are computed only once, so
 * drawOutline traces that same box.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class SquareCapOpen extends LineCapBase {
    public SquareCapOpen(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    @Override
    public void buildPath(){
        computeCapPoints(secondPoint, startPoint);

        // Joins the corners across the line on each end of the box.
        connect(outerStart, outerEnd);
        connect(innerStart, innerEnd);

        // buildSegment uses the outer corners from the computeCapPoints call above.
        startSegment = buildSegment(startOutline.getLeftSide().forwardIterator());
        endSegment = buildSegment(startOutline.getRightSide().forwardIterator());

        // The first start point goes to startSegment's clip point and the second to endSegment's.
        connect(graphics.getStartPoints().getFirst(), startSegment.getClipPoint());
        connect(graphics.getStartPoints().getSecond(), endSegment.getClipPoint());
    }

    @Override
    public void drawCaps(){
        // Only non-null intersections are drawn, through lineTo and lineToSecond.
        if (startSegment.getIntersection() != null)
            graphics.lineTo(startSegment.getIntersection().getX(), startSegment.getIntersection().getY());
        if (endSegment.getIntersection() != null)
            graphics.lineToSecond(endSegment.getIntersection().getX(), endSegment.getIntersection().getY());
    }

    @Override
    public void drawOutline(){
        // Traces outerStart, innerStart, innerEnd, outerEnd.
        graphics.moveTo(outerStart.getX(), outerStart.getY());
        graphics.lineTo(innerStart.getX(), innerStart.getY());
        graphics.lineTo(innerEnd.getX(), innerEnd.getY());
        graphics.lineTo(outerEnd.getX(), outerEnd.getY());
    }
}
