/*
 * Computes a triangle whose apex is the end point and whose base, perpendicular to the line, lies
 * √3·size back toward the start. It then searches for where the stroke crosses that base.
 * computeOutline fills center, leftPoint and rightPoint, and createSegment reads the two base
 * corners, so it must run after computeOutline.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class TriangleLineEnd extends LineCapBase {
    protected PointF2 center;
    protected PointF2 leftPoint;
    protected PointF2 rightPoint;
    protected CrossingResult leftSegment;
    protected CrossingResult rightSegment;

    protected TriangleLineEnd(float f, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(f, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    protected void computeOutline(PointF2 startPoint, PointF2 endPoint) {
        // The height is √3·2·size/2 = √3·size, about 3.46 for size 2. The sideways offset below
        // uses the field this.size, not this local value.
        float size = ((float) Math.sqrt(3.0f) * (2 * this.size)) / 2;

        float dx = Math.abs(startPoint.getY() - endPoint.getY());
        float dy = Math.abs(startPoint.getX() - endPoint.getX());

        float h = (float) Math.sqrt(dy * dy + dx * dx);

        float urcoordx = dx / h;
        float urcoordy = dy / h;

        float ucoordx = urcoordy * size;
        float ucoordy = urcoordx * size;

        float x = endPoint.getX();
        float y = endPoint.getY();

        // Example: start (0,0), end (10,0), size 2 give base (6.54, 0) and radVect (3.46, 0).
        float baseCoordX = (startPoint.getX() < endPoint.getX()) ? x - ucoordx : x + ucoordx;
        float baseCoordY = (startPoint.getY() < endPoint.getY()) ? y - ucoordy : y + ucoordy;

        PointF2 radVect = new PointF2(endPoint.getX() - baseCoordX, endPoint.getY() - baseCoordY);

        // vector perpendicular to radVect
        PointF2 vv = (radVect.getY() == 0) ? new PointF2(-radVect.getY() / radVect.getX(), 1.0f)
                : new PointF2(1.0f, -radVect.getX() / radVect.getY());

        vv = scaleTo(vv, this.size);

        vv.setX(Math.abs(vv.getX()));
        vv.setY(Math.abs(vv.getY()));

        // vv is the non-negative perpendicular. As in the other outlines, the branches put
        // leftPoint on the side where the cross product with radVect is positive. The example
        // gives leftPoint (6.54, vy) and rightPoint (6.54, −vy).
        if (radVect.getX() > 0) {
            if (radVect.getY() > 0) {
                leftPoint = new PointF2(baseCoordX - vv.getX(), baseCoordY + vv.getY());
                rightPoint = new PointF2(baseCoordX + vv.getX(), baseCoordY - vv.getY());
            } else {
                leftPoint = new PointF2(baseCoordX + vv.getX(), baseCoordY + vv.getY());
                rightPoint = new PointF2(baseCoordX - vv.getX(), baseCoordY - vv.getY());
            }
        } else {
            if (radVect.getY() > 0) {
                leftPoint = new PointF2(baseCoordX - vv.getX(), baseCoordY - vv.getY());
                rightPoint = new PointF2(baseCoordX + vv.getX(), baseCoordY + vv.getY());
            } else {
                leftPoint = new PointF2(baseCoordX + vv.getX(), baseCoordY - vv.getY());
                rightPoint = new PointF2(baseCoordX - vv.getX(), baseCoordY + vv.getY());
            }
        }

        // center is a new point with the end point's coordinates, which is the apex of the
        // triangle.
        center = new PointF2(endPoint.getX(), endPoint.getY());
    }

    protected CrossingResult createSegment(Iterator<StrokeItem> enumerator) {
        return findCrossing(leftPoint, rightPoint, enumerator);
    }

}
