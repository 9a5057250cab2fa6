/*
 * Computes an equilateral triangle for stroke caps: computeSides places the apex at end and a base
 * of width twice the stroke width one height back towards start. Subclasses call computeSides,
 * search with the base from leftPoint to rightPoint through findIntersection, and draw using
 * center, leftPoint and rightPoint. The two IntersectionResult fields hold the searches between
 * begin and end.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.StrokeItem;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public abstract class TriangleCap extends BaseCap
{
    protected PointF2 center;
    protected PointF2 leftPoint;
    protected PointF2 rightPoint;
    protected IntersectionResult leftIntersection;
    protected IntersectionResult rightIntersection;
    
    protected TriangleCap(float strokeWidth, PathBuilder path, 
        PointF2 startPoint, PointF2 endPoint,
        PointF2 startControl, PointF2 endControl)
    {
        super(strokeWidth, path, startPoint, endPoint, startControl, endControl);
    }

    /**
     * start and end must differ, otherwise d is zero and the corners become NaN. Example: start
     * (0,0), end (10,0), width 1 gives height about 1.732, base point (8.268, 0), leftPoint
     * (8.268, 1), rightPoint (8.268, -1) and center (10, 0).
     */
    protected void computeSides(PointF2 start, PointF2 end)
    {
        float doudledWidth = 2 * strokeWidth;
        
        // height of an equilateral triangle whose side is twice the stroke width
        float height = (float) Math.sqrt(3) * doudledWidth / 2;
        
        float deltaY = Math.abs(start.getY() - end.getY());
        float deltaX = Math.abs(start.getX() - end.getX());
        float d = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float dY = deltaY / d;
        float dX = deltaX / d;
        float dY1 = height * dY;
        float dX1 = height * dX;
        float x3 = end.getX();
        float y3 = end.getY();
        float x2 = start.getX() < end.getX() ? x3 - dX1 : x3 + dX1;
        float y2 = start.getY() < end.getY() ? y3 - dY1 : y3 + dY1;
        PointF2 v = new PointF2(x3 - x2, y3 - y2);
        PointF2 u;
        // u is perpendicular to v: (1, -vx/vy) has a zero dot product with v, and a horizontal v
        // takes a vertical u instead.
        if (v.getY() == 0) {
            u = new PointF2(-v.getY() / v.getX(), 1);
        } else {
            u = new PointF2(1, -v.getX() / v.getY());
        }
        u = normalize(u, strokeWidth);
        float dX2 = Math.abs(u.getX());
        float dY2 = Math.abs(u.getY());
        // The sign pattern is picked by v's quadrant so the offset stays perpendicular: opposite
        // signs when v's components share a sign, equal signs otherwise.
        if (v.getX() > 0) {
            if (v.getY() > 0) {
                leftPoint = new PointF2(x2 - dX2, y2 + dY2);
                rightPoint = new PointF2(x2 + dX2, y2 - dY2);
            } else {
                leftPoint = new PointF2(x2 + dX2, y2 + dY2);
                rightPoint = new PointF2(x2 - dX2, y2 - dY2);
            }
        } else {
            if (v.getY() > 0) {
                leftPoint = new PointF2(x2 - dX2, y2 - dY2);
                rightPoint = new PointF2(x2 + dX2, y2 + dY2);
            } else {
                leftPoint = new PointF2(x2 + dX2, y2 - dY2);
                rightPoint = new PointF2(x2 - dX2, y2 + dY2);
            }
        }
        center = new PointF2(x3, y3);
    }
    
    protected IntersectionResult findIntersection(Iterator<StrokeItem> it)
    {
        return findIntersection(leftPoint, rightPoint, it);
    }
}
