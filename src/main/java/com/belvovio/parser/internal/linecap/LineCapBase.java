/*
 * Holds the box geometry shared by caps that extend past a line end. computeCapPoints places four
 * corners around the end of a segment, and buildSegment hands the two outer corners plus an
 * outline iterator to findSegment. buildSegment reads the corners of the latest computeCapPoints
 * call, and each call overwrites all four, so the call order in subclasses matters.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.PathNode;

import java.util.Iterator;

public abstract class LineCapBase extends Bitmap2 {
    /**
     * The Start pair lies on one side of the line and the End pair on the other; outer corners sit
     * back toward from, inner ones beyond to.
     */
    protected PointF2 outerStart;
    protected PointF2 innerStart;
    protected PointF2 outerEnd;
    protected PointF2 innerEnd;

    /**
     * Assigned by subclasses from buildSegment; their clip points and intersections feed later
     * connects and drawCaps.
     */
    protected Segment startSegment;
    protected Segment endSegment;

    protected LineCapBase(float lineWidth, BinaryRecordBase emfGraphics, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4){
        super(lineWidth, emfGraphics, point1, point2, point3, point4);
    }

    /**
     * Example with penWidth 4, from (0,0), to (10,0): width 3, (x1,y1) = (7,0), (x2,y2) = (13,0),
     * direction (3,0), so the branch for positive x and non-positive y sets outerStart (7+|nx|,
     * |ny|) and outerEnd (7-|nx|, -|ny|).
     */
    protected void computeCapPoints(PointF2 from, PointF2 to){
        // the cap reaches 1.5 times half the line width
        float width = 1.5f * penWidth / 2;
        // Absolute differences; the signs are recovered below by comparing from and to coordinate
        // by coordinate.
        float deltaY = Math.abs(from.getY() - to.getY());
        float deltaX = Math.abs(from.getX() - to.getX());
        float l = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // (sin, cos) is the unit direction of the segment, so wpr and height split width over x
        // and y. If from equals to, l is zero and every result is NaN.
        float cos = deltaY / l;
        float sin = deltaX / l;
        float height = width * cos;
        float wpr = width * sin;

        float px = to.getX();
        float py = to.getY();

        // The comparisons flip the signs so that (x1,y1) lies width back toward from and (x2,y2)
        // width beyond to, whichever way the segment runs.
        float x1 = from.getX() < to.getX() ? px - wpr : px + wpr;
        float y1 = from.getY() < to.getY() ? py - height : py + height;
        float x2 = from.getX() < to.getX() ? px + wpr : px - wpr;
        float y2 = from.getY() < to.getY() ? py + height : py - height;

        PointF2 direction = new PointF2(px - x1, py - y1);

        // (1, -dx/dy) has zero dot product with (dx, dy), so it is perpendicular to direction;
        // when dy is zero a vertical vector is used to avoid dividing by it.
        PointF2 tangent = direction.getY() == 0 ? new PointF2(-direction.getY() / direction.getX(), 1) : new PointF2(1, -direction.getX() / direction.getY());
        PointF2 normal = scaleToLength(tangent, width);
        float abspX = Math.abs(normal.getX());
        float abspY = Math.abs(normal.getY());

        // The quadrant of direction picks the signs so the offsets follow the perpendicular: for
        // direction (+,+), the Start corners move by (-,+) and the End corners by (+,-).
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

    /**
     * Reads outerStart and outerEnd, so computeCapPoints must have run first.
     */
    protected Segment buildSegment(Iterator<PathNode> cycleP){
        return findSegment(outerStart, outerEnd, cycleP);
    }
}
