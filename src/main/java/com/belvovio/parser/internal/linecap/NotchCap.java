/*
 * Draws a pointed cap: a base across the line end and a tip half the pen width beyond it.
 * buildPath fills tip, outerEnd and innerEnd through computeCapPoints, from the last segment when
 * reversed and from the first otherwise. drawOutline then traces base corner, tip and the other
 * base corner; drawCaps does nothing. Those three points stay null until buildPath runs, so
 * drawOutline must follow it.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class NotchCap extends Bitmap2 {
    /**
     * Set from isEnd by LineCapFactory: true for the line end, false for the start.
     */
    private boolean reversed;
    private PointF2 tip;
    private PointF2 outerEnd;
    private PointF2 innerEnd;

    protected NotchCap(boolean reversed, float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
        this.reversed = reversed;
    }

    @Override
    public void buildPath(){
        if (reversed)
            computeCapPoints(penultimatePoint, endPoint);
        else{
            computeCapPoints(secondPoint, startPoint);
            // Only the start cap connects its two base corners.
            connect(outerEnd, innerEnd);
        }
    }

    @Override
    public void drawCaps(){}

    @Override
    public void drawOutline(){
        // Both directions trace through the tip but visit the base corners in opposite order.
        if (reversed){
            graphics.moveTo(innerEnd.getX(), innerEnd.getY());
            graphics.lineTo(tip.getX(), tip.getY());
            graphics.lineTo(outerEnd.getX(), outerEnd.getY());
        }
        else{
            graphics.moveTo(outerEnd.getX(), outerEnd.getY());
            graphics.lineTo(tip.getX(), tip.getY());
            graphics.lineTo(innerEnd.getX(), innerEnd.getY());
        }
    }

    /**
     * Example with penWidth 4, from (0,0), to (10,0): width 2, (px,py) = (12,0), (x,y) = (10,0),
     * direction (2,0); the branch for positive x and non-positive y puts outerEnd at (10+|nx|,
     * |ny|), innerEnd at (10-|nx|, -|ny|) and tip at (12,0).
     */
    private void computeCapPoints(PointF2 from, PointF2 to){
        float width = penWidth/2;
        float deltaY = Math.abs(from.getY() - to.getY());
        float deltaX = Math.abs(from.getX() - to.getX());
        float l = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float cos = deltaY / l;
        float sin = deltaX / l;
        float height = width * cos;
        float wpr = width * sin;

        // Moves width past to, away from from; this point becomes the tip.
        float px = from.getX() < to.getX() ? to.getX() + wpr : to.getX() - wpr;
        float py = from.getY() < to.getY() ? to.getY() + height : to.getY() - height;

        // Stepping back by the same amount lands on to again, up to float rounding, so the base is
        // centred on the line end.
        float x = from.getX() < to.getX() ? px - wpr : px + wpr;
        float y = from.getY() < to.getY() ? py - height : py + height;

        PointF2 direction = new PointF2(px - x, py - y);

        // Perpendicular to direction, with a vertical vector when dy is zero so nothing is divided
        // by zero.
        PointF2 tangent = direction.getY() == 0 ? new PointF2(-direction.getY() / direction.getX(), 1) : new PointF2(1, -direction.getX() / direction.getY());
        PointF2 normal = scaleToLength(tangent, penWidth/2);
        float abspx = Math.abs(normal.getX());
        float abspy = Math.abs(normal.getY());

        if (direction.getX() > 0) {
            if (direction.getY() > 0) {
                outerEnd = new PointF2(x - abspx, y + abspy);
                innerEnd = new PointF2(x + abspx, y - abspy);
            } else {
                outerEnd = new PointF2(x + abspx, y + abspy);
                innerEnd = new PointF2(x - abspx, y - abspy);
            }
        } else {
            if (direction.getY() > 0) {
                outerEnd = new PointF2(x - abspx, y - abspy);
                innerEnd = new PointF2(x + abspx, y + abspy);
            } else {
                outerEnd = new PointF2(x + abspx, y - abspy);
                innerEnd = new PointF2(x - abspx, y + abspy);
            }
        }

        // Set last, after both base corners.
        tip = new PointF2(px, py);
    }
}
