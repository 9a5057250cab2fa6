/*
 * Computes a square cap of side 1.5 times the stroke width centred on the stroke end. computeSides
 * sets four corners, the first and third on the side towards start and the second and fourth on
 * the far side. findIntersection searches with the near side, first to third corner, so subclasses
 * call computeSides before searching or drawing. The IntersectionResult fields keep the search
 * results for them.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.StrokeItem;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public abstract class SquareCap  extends BaseCap
{
    protected PointF2 firstCorner;
    protected PointF2 secondCorner;
    protected PointF2 thirdCorner;
    protected PointF2 fourthCorner;
    protected IntersectionResult leftIntersection;
    protected IntersectionResult rightIntersection;

    protected SquareCap(float strokeWidth, PathBuilder path,
        PointF2 startPoint, PointF2 endPoint,
        PointF2 startControl, PointF2 endControl)
    {
        super(strokeWidth, path, startPoint, endPoint, startControl, endControl);
    }

    /**
     * start and end must differ, or d is zero and every corner becomes NaN.
     */
    protected void computeSides(PointF2 start, PointF2 end)
    {
        float lambda = 1.5f;
        float halfWidth = lambda * strokeWidth / 2;
        float deltaY = Math.abs(start.getY() - end.getY());
        float deltaX = Math.abs(start.getX() - end.getX());
        float d = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float dY = deltaY / d;
        float dX = deltaX / d;
        float dY1 = halfWidth * dY;
        float dX1 = halfWidth * dX;
        float x3 = end.getX();
        float y3 = end.getY();
        // (x2, y2) lies halfWidth back towards start and (x4, y4) halfWidth beyond end, along the
        // stroke direction.
        float x2 = start.getX() < end.getX() ? x3 - dX1 : x3 + dX1;
        float y2 = start.getY() < end.getY() ? y3 - dY1 : y3 + dY1;
        float x4 = start.getX() < end.getX() ? x3 + dX1 : x3 - dX1;
        float y4 = start.getY() < end.getY() ? y3 + dY1 : y3 - dY1;
        PointF2 v = new PointF2(x3 - x2, y3 - y2);
        PointF2 u;
        // Same perpendicular as in TriangleCap, but normalized to halfWidth, so each corner sits
        // halfWidth off the centre line.
        if (v.getY() == 0)
        {
            u = new PointF2(-v.getY() / v.getX(), 1);
        }
        else
        {
            u = new PointF2(1, -v.getX() / v.getY());
        }
        u = normalize(u, halfWidth);
        float dX2 = Math.abs(u.getX());
        float dY2 = Math.abs(u.getY());
        // Example: width 2, start (0,0), end (10,0) gives halfWidth 1.5 and corners (8.5, 1.5),
        // (11.5, 1.5), (8.5, -1.5), (11.5, -1.5).
        if (v.getX() > 0)
        {
            if (v.getY() > 0)
            {
                firstCorner = new PointF2(x2 - dX2, y2 + dY2);
                secondCorner = new PointF2(x4 - dX2, y4 + dY2);
                thirdCorner = new PointF2(x2 + dX2, y2 - dY2);
                fourthCorner = new PointF2(x4 + dX2, y4 - dY2);
            }
            else
            {
                firstCorner = new PointF2(x2 + dX2, y2 + dY2);
                secondCorner = new PointF2(x4 + dX2, y4 + dY2);
                thirdCorner = new PointF2(x2 - dX2, y2 - dY2);
                fourthCorner = new PointF2(x4 - dX2, y4 - dY2);
            }
        }
        else
        {
            if (v.getY() > 0)
            {
                firstCorner = new PointF2(x2 - dX2, y2 - dY2);
                secondCorner = new PointF2(x4 - dX2, y4 - dY2);
                thirdCorner = new PointF2(x2 + dX2, y2 + dY2);
                fourthCorner = new PointF2(x4 + dX2, y4 + dY2);
            }
            else
            {
                firstCorner = new PointF2(x2 + dX2, y2 - dY2);
                secondCorner = new PointF2(x4 + dX2, y4 - dY2);
                thirdCorner = new PointF2(x2 - dX2, y2 + dY2);
                fourthCorner = new PointF2(x4 - dX2, y4 + dY2);
            }
        }
    }

    /**
     * The near side crosses the stroke body, so its hit on the item polyline marks where the
     * stroke meets the cap.
     */
    protected IntersectionResult findIntersection(Iterator<StrokeItem> it)
    {
        return findIntersection(firstCorner, thirdCorner, it);
    }
}
