/*
 * Draws a flat box cap reaching half the pen width back into the line and half beyond its end.
 * buildPath calls computeCapPoints on the last segment when reversed. Otherwise it uses the first
 * segment and then connects the outer corners and the inner corners. drawOutline traces the four
 * corners, in an order set by reversed. The corners stay null until buildPath runs, so drawOutline
 * must come after it.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class PlainCap extends Bitmap2{
    /**
     * Set from isEnd by LineCapFactory: true for the line end, false for the start.
     */
    private boolean reversed;
    /**
     * Corners from computeCapPoints: the Start pair on one side of the line, the End pair on the
     * other; outer ones sit toward from, inner ones beyond to.
     */
    protected PointF2 outerStart;
    protected PointF2 innerStart;
    protected PointF2 outerEnd;
    protected PointF2 innerEnd;

    public PlainCap(boolean reversed, float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
        this.reversed = reversed;
    }

    @Override
    public void buildPath(){
        if (reversed)
            computeCapPoints(penultimatePoint, endPoint);
        else{
            computeCapPoints(secondPoint, startPoint);

            // Only the start cap connects corner pairs; the end cap relies on drawOutline alone.
            connect(outerStart, outerEnd);
            connect(innerStart, innerEnd);
        }
    }

    @Override
    public void drawCaps(){}

    @Override
    public void drawOutline(){
        // The end trace runs outerEnd, innerEnd, innerStart, outerStart, the exact reverse of the
        // start trace.
        if (reversed){
            graphics.moveTo(outerEnd.getX(), outerEnd.getY());
            graphics.lineTo(innerEnd.getX(), innerEnd.getY());
            graphics.lineTo(innerStart.getX(), innerStart.getY());
            graphics.lineTo(outerStart.getX(), outerStart.getY());
        }
        else{
            graphics.moveTo(outerStart.getX(), outerStart.getY());
            graphics.lineTo(innerStart.getX(), innerStart.getY());
            graphics.lineTo(innerEnd.getX(), innerEnd.getY());
            graphics.lineTo(outerEnd.getX(), outerEnd.getY());
        }
    }

    /**
     * Example with penWidth 4, from (10,0), to (0,0): width 2, wpr 2, height 0, so (x1,y1) = (2,0)
     * and (x2,y2) = (-2,0). direction is (-2,0), and the last branch gives outerStart (2+|nx|,
     * -|ny|) and outerEnd (2-|nx|, |ny|).
     */
    protected void computeCapPoints(PointF2 from, PointF2 to){
        // Half the pen width, where LineCapBase uses 1.5 times that.
        float width = penWidth/2;
        float deltaY = Math.abs(from.getY() - to.getY());
        float deltaX = Math.abs(from.getX() - to.getX());
        float l = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float cos = deltaY / l;
        float sin = deltaX / l;
        float height = width * cos;
        float wpr = width * sin;

        float px = to.getX();
        float py = to.getY();

        // The sign choice puts (x1,y1) width back toward from and (x2,y2) width beyond to,
        // whichever way the segment runs.
        float x1 = from.getX() < to.getX() ? px - wpr : px + wpr;
        float y1 = from.getY() < to.getY() ? py - height : py + height;
        float x2 = from.getX() < to.getX() ? px + wpr : px - wpr;
        float y2 = from.getY() < to.getY() ? py + height : py - height;

        // Points along the segment from from to to, with length width.
        PointF2 direction = new PointF2(px - x1, py - y1);

        // (1, -dx/dy) is perpendicular to direction; a zero dy uses a vertical vector instead of
        // dividing by it.
        PointF2 tangent = direction.getY() == 0 ? new PointF2(-direction.getY() / direction.getX(), 1) : new PointF2(1, -direction.getX() / direction.getY());
        PointF2 normal = scaleToLength(tangent, width);
        float abspX = Math.abs(normal.getX());
        float abspY = Math.abs(normal.getY());

        // The quadrant of direction fixes the signs so each corner pair moves along the
        // perpendicular, Start pair one way and End pair the other.
        if (direction.getX() > 0) {
            if (direction.getY() > 0) {
                outerStart = new PointF2(x1 - abspX, y1 + abspY);
                innerStart = new PointF2(x2 - abspX, y2 + abspY);
                outerEnd = new PointF2(x1 + abspX, y1 - abspY);
                innerEnd = new PointF2(x2 + abspX, y2 - abspY);
            }
            else {
                outerStart = new PointF2(x1 + abspX, y1 + abspY);
                innerStart = new PointF2(x2 + abspX, y2 + abspY);
                outerEnd = new PointF2(x1 - abspX, y1 - abspY);
                innerEnd = new PointF2(x2 - abspX, y2 - abspY);
            }
        }
        else {
            if (direction.getY() > 0) {
                outerStart = new PointF2(x1 - abspX, y1 - abspY);
                innerStart = new PointF2(x2 - abspX, y2 - abspY);
                outerEnd = new PointF2(x1 + abspX, y1 + abspY);
                innerEnd = new PointF2(x2 + abspX, y2 + abspY);
            }
            else {
                outerStart = new PointF2(x1 + abspX, y1 - abspY);
                innerStart = new PointF2(x2 + abspX, y2 - abspY);
                outerEnd = new PointF2(x1 - abspX, y1 + abspY);
                innerEnd = new PointF2(x2 - abspX, y2 + abspY);
            }
        }
    }
}
