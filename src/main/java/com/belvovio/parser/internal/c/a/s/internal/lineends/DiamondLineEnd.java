/*
 * Computes four corner points around the end point, reaching 0.75·size along the line in each
 * direction and offset sideways by a perpendicular vector. It then searches for where the stroke
 * crosses the edge from topLeft to topRight. computeOutline must run before createSegment, which
 * reads topLeft and topRight.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.stroke.StrokeItem;

import java.util.Iterator;

public abstract class DiamondLineEnd extends LineCapBase {
    protected PointF2 topLeft;
    protected PointF2 bottomLeft;
    protected PointF2 topRight;
    protected PointF2 bottomRight;
    protected CrossingResult leftSegment;
    protected CrossingResult rightSegment;

    protected DiamondLineEnd(float f, PathSink graphics, PointF2 startPoint, PointF2 bezierStart, PointF2 bezierEnd, PointF2 endPoint) {
        super(f, graphics, startPoint, bezierStart, bezierEnd, endPoint);
    }

    protected void computeOutline(PointF2 startPoint, PointF2 endPoint) {
        // The half-length along the line is 1.5·size/2, so size 4 gives 3.
        float size = 1.5f * this.size / 2;

        float dx = Math.abs(startPoint.getY() - endPoint.getY());
        float dy = Math.abs(startPoint.getX() - endPoint.getX());

        float h = (float) Math.sqrt(dy * dy + dx * dx);

        float urcoordx = dx / h;
        float urcoordy = dy / h;

        float ucoordx = urcoordy * size;
        float ucoordy = urcoordx * size;

        float x = endPoint.getX();
        float y = endPoint.getY();

        // base lies toward the start and tip lies beyond the end. Example: start (0,0), end
        // (10,0), size 4 give base (7,0), tip (13,0) and radVect (3,0).
        float baseCoordX = (startPoint.getX() < endPoint.getX()) ? x - ucoordx : x + ucoordx;
        float baseCoordY = (startPoint.getY() < endPoint.getY()) ? y - ucoordy : y + ucoordy;

        float tipCoordX = (startPoint.getX() < endPoint.getX()) ? x + ucoordx : x - ucoordx;
        float tipCoordY = (startPoint.getY() < endPoint.getY()) ? y + ucoordy : y - ucoordy;

        PointF2 radVect = new PointF2(endPoint.getX() - baseCoordX, endPoint.getY() - baseCoordY);

        // vector perpendicular to radVect
        PointF2 vv = (radVect.getY() == 0) ? new PointF2(-radVect.getY() / radVect.getX(), 1.0f)
                : new PointF2(1.0f, -radVect.getX() / radVect.getY());

        // vv is perpendicular to radVect: (1, −rx/ry), or (±0, 1) when ry is 0. It is passed to
        // scaleTo with the local size and then made non-negative, so each branch can choose the
        // signs.
        vv = scaleTo(vv, size);

        vv.setX(Math.abs(vv.getX()));
        vv.setY(Math.abs(vv.getY()));

        // In every branch the top corners are base ± vv and the bottom corners are tip ± vv with
        // the same signs. So topLeft–bottomLeft and topRight–bottomRight run parallel to the line,
        // and the four points form a rectangle. The left pair sits where the cross product with
        // radVect is positive. The example gives topLeft (7,vy), bottomLeft (13,vy), topRight
        // (7,−vy) and bottomRight (13,−vy).
        if (radVect.getX() > 0) {
            if (radVect.getY() > 0) {
                topLeft = new PointF2(baseCoordX - vv.getX(), baseCoordY + vv.getY());
                bottomLeft = new PointF2(tipCoordX - vv.getX(), tipCoordY + vv.getY());
                topRight = new PointF2(baseCoordX + vv.getX(), baseCoordY - vv.getY());
                bottomRight = new PointF2(tipCoordX + vv.getX(), tipCoordY - vv.getY());
            } else {
                topLeft = new PointF2(baseCoordX + vv.getX(), baseCoordY + vv.getY());
                bottomLeft = new PointF2(tipCoordX + vv.getX(), tipCoordY + vv.getY());
                topRight = new PointF2(baseCoordX - vv.getX(), baseCoordY - vv.getY());
                bottomRight = new PointF2(tipCoordX - vv.getX(), tipCoordY - vv.getY());
            }
        } else {
            if (radVect.getY() > 0) {
                topLeft = new PointF2(baseCoordX - vv.getX(), baseCoordY - vv.getY());
                bottomLeft = new PointF2(tipCoordX - vv.getX(), tipCoordY - vv.getY());
                topRight = new PointF2(baseCoordX + vv.getX(), baseCoordY + vv.getY());
                bottomRight = new PointF2(tipCoordX + vv.getX(), tipCoordY + vv.getY());
            } else {
                topLeft = new PointF2(baseCoordX + vv.getX(), baseCoordY - vv.getY());
                bottomLeft = new PointF2(tipCoordX + vv.getX(), tipCoordY - vv.getY());
                topRight = new PointF2(baseCoordX - vv.getX(), baseCoordY + vv.getY());
                bottomRight = new PointF2(tipCoordX - vv.getX(), tipCoordY + vv.getY());
            }
        }
    }

    protected CrossingResult createSegment(Iterator<StrokeItem> enumerator) {
        return findCrossing(topLeft, topRight, enumerator);
    }

}
