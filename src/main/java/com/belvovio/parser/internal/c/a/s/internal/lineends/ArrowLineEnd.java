/*
 * Builds the four outline points of an arrow-shaped line end around a given end point, then finds
 * where the stroke crosses the side from the tip to a side point. computeOutline fills center,
 * tip, leftPoint and rightPoint from two points of the line. createSegment reads tip, so it must
 * run after computeOutline. Subclasses keep its results in leftSegment and rightSegment.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class ArrowLineEnd extends LineCapBase {
    protected PointF2 center;
    protected PointF2 tip;
    protected PointF2 leftPoint;
    protected PointF2 rightPoint;
    protected CrossingResult leftSegment;
    protected CrossingResult rightSegment;

    protected ArrowLineEnd(float f, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(f, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    protected void computeOutline(PointF2 startPoint, PointF2 endPoint) {
        // A width of 1 or less is enlarged by √4.5 ≈ 2.12, and a larger width is used as is. So
        // size 1 gives about 2.12 and size 2 gives 2.
        float f = (size <= 1.0f) ? (float) Math.sqrt(4.5f) : 1.0f;
        final float size = f * this.size;

        float dx = Math.abs(startPoint.getY() - endPoint.getY());
        float dy = Math.abs(startPoint.getX() - endPoint.getX());

        float h = (float) Math.sqrt(dy * dy + dx * dx);

        // (ucoordx, ucoordy) ends up as the absolute x and y parts of the unit direction between
        // the two points, times size; dx holds |Δy| and dy holds |Δx|.
        float urcoordx = dx / h;
        float urcoordy = dy / h;

        float ucoordx = urcoordy * size;
        float ucoordy = urcoordx * size;

        float x = endPoint.getX();
        float y = endPoint.getY();

        // Example: start (0,0), end (10,0), this.size 2 give ucoordx 2 and ucoordy 0. So tip is
        // (8,0), toward the start, and base is (12,0), beyond the end.
        float tipCoordX = (startPoint.getX() < endPoint.getX()) ? x - ucoordx : x + ucoordx;
        float tipCoordY = (startPoint.getY() < endPoint.getY()) ? y - ucoordy : y + ucoordy;

        float baseCoordX = (startPoint.getX() < endPoint.getX()) ? x + ucoordx : x - ucoordx;
        float baseCoordY = (startPoint.getY() < endPoint.getY()) ? y + ucoordy : y - ucoordy;

        PointF2 radVect = new PointF2(endPoint.getX() - tipCoordX, endPoint.getY() - tipCoordY);

        // vector perpendicular to radVect
        PointF2 vv = (radVect.getY() == 0) ? new PointF2(-radVect.getY() / radVect.getX(), 1.0f)
                : new PointF2(1.0f, -radVect.getX() / radVect.getY());

        // The vector (1, −rx/ry) has zero dot product with radVect, and when ry is 0 the vector is
        // (±0, 1). After scaleTo the signs are dropped, and the branches below restore them.
        vv = scaleTo(vv, size);

        vv.setX(Math.abs(vv.getX()));
        vv.setY(Math.abs(vv.getY()));

        // For non-zero radVect and vv, each branch puts leftPoint at the end point plus the offset
        // whose cross product with radVect is positive, and rightPoint at the opposite offset. In
        // the example, radVect (2,0) puts leftPoint at (10, +vy).
        if (radVect.getX() > 0) {
            if (radVect.getY() > 0) {
                leftPoint = new PointF2(x - vv.getX(), y + vv.getY());
                rightPoint = new PointF2(x + vv.getX(), y - vv.getY());
            } else {
                leftPoint = new PointF2(x + vv.getX(), y + vv.getY());
                rightPoint = new PointF2(x - vv.getX(), y - vv.getY());
            }
        } else {
            if (radVect.getY() > 0) {
                leftPoint = new PointF2(x - vv.getX(), y - vv.getY());
                rightPoint = new PointF2(x + vv.getX(), y + vv.getY());
            } else {
                leftPoint = new PointF2(x + vv.getX(), y - vv.getY());
                rightPoint = new PointF2(x - vv.getX(), y + vv.getY());
            }
        }

        center = new PointF2(baseCoordX, baseCoordY);
        tip = new PointF2(tipCoordX, tipCoordY);
    }

    protected CrossingResult createSegment(PointF2 point, Iterator<StrokeItem> enumerator) {
        return findCrossing(tip, point, enumerator);
    }

}
