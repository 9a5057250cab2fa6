/*
 * Shared base for stroke caps: it keeps the stroke width, the path being built, what copy()
 * returns for the path's start and end segments and for four points, and the geometry the
 * subclasses use. A subclass finds where a line between two of its cap points first crosses the
 * polyline formed by a segment's stroke items. It then calls skipStart or skipEnd to remove the
 * items passed over from the front or the back of the path's list. normalize, intersectSegments
 * and swapPoints are the vector helpers behind that work.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathSegment;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.StrokeItem;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.StrokeItemList;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public abstract class BaseCap implements Painter
{
    protected float strokeWidth;
    protected PathBuilder path;
    protected PathSegment startSegment;
    protected PathSegment endSegment;
    protected PointF2 startPoint;
    protected PointF2 endPoint;
    protected PointF2 startControl;
    protected PointF2 endControl;

    protected BaseCap(float strokeWidth, PathBuilder path, 
        PointF2 startPoint, PointF2 endPoint,
        PointF2 startControl, PointF2 endControl)
    {
        this.strokeWidth = strokeWidth;
        this.path = path;
        // Intersection searches read these stored segments, while skipStart and skipEnd edit the
        // lists that path.getStartSegment() and path.getEndSegment() return when they are called.
        this.startSegment = path.getStartSegment().copy();
        this.endSegment = path.getEndSegment().copy();
        this.startPoint = startPoint.copy();
        this.endPoint = endPoint.copy();
        this.startControl = startControl.copy();
        this.endControl = endControl.copy();
    }

    /**
     * Walks items in iterator order and tests each edge between consecutive non-null points
     * against the segment p1 to p2, stopping at the first hit; count is the number of items
     * consumed.
     */
    protected IntersectionResult findIntersection(PointF2 p1, PointF2 p2, Iterator<StrokeItem> it)
    {
        PointF2 leftPoint = null;
        PointF2 prev = null;
        int count = 0;
        while (leftPoint == null && it.hasNext())
        {
            count++;
            StrokeItem si = it.next();
            PointF2 p = si.getPoint();
            // An item without a point still raises count but forms no edge, so the next edge
            // starts at the last item that had a point.
            if (p != null)
            {
                if (prev != null)
                {
                    leftPoint = intersectSegments(p1, p2, prev, p);
                }
                prev = p;
            }
        }
        // On a hit the last item is excluded: with items A, B, C and a hit on edge B to C, count
        // is 3 and 2 is returned, so a skip removes A and B. On a miss every consumed item is
        // counted.
        return new IntersectionResult(leftPoint, leftPoint != null ? count - 1 : count);
    }

    protected void skipStart(StrokeItemList list, int count)
    {
        skipPoints(list.iterator(), count);
    }

    protected void skipEnd(StrokeItemList list, int count)
    {
        skipPoints(list.descendingIterator(), count);
    }

    /**
     * Removes through the iterator, so the list shrinks in that direction; a count of 0 removes
     * nothing, and a count larger than the list stops when the items run out.
     */
    private void skipPoints(Iterator<StrokeItem> it, int count)
    {
        for (int i = 0; it.hasNext() && i < count; i++)
        {
            it.next();
            it.remove();
        }
    }

    protected static class IntersectionResult
    {
        private PointF2 point;
        private int count;

        public IntersectionResult(PointF2 point, int count)
        {
            this.point = point;
            this.count = count;
        }

        public PointF2 getPoint()
        {
            return this.point;
        }

        public int getCount()
        {
            return this.count;
        }
    }

    /**
     * Scales v to length strokeWidth, for example (3, 4) with width 2 gives r = 0.4 and (1.2,
     * 1.6); a zero vector gives NaN components.
     */
    public static PointF2 normalize(PointF2 v, float strokeWidth)
    {
        float r = strokeWidth / (float)Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY());
        return new PointF2(v.getX() * r, v.getY() * r);
    }

    public static PointF2 intersectSegments(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4)
    {
        float intersectionX = 0;
        float intersectionY = 0;

        float x1 = p1.getX();
        float y1 = p1.getY();
        float x2 = p2.getX();
        float y2 = p2.getY();
        float x3 = p3.getX();
        float y3 = p3.getY();
        float x4 = p4.getX();
        float y4 = p4.getY();

        // d is the cross product of the two direction vectors, and t1 and t2 are the positions of
        // the crossing along p1 to p2 and along p3 to p4.
        float d = (x1 - x2) * (y4 - y3) - (y1 - y2) * (x4 - x3);
        float dt1 = (x1 - x3) * (y4 - y3) - (y1 - y3) * (x4 - x3);
        float dt2 = (x1 - x2) * (y1 - y3) - (y1 - y2) * (x1 - x3);

        // Near-parallel or collinear segments are reported as no intersection rather than divided
        // by a tiny d.
        if (Math.abs(d) < 0.0001)
        {
            // no intersection
            return null;
        }
        
        float t1 = dt1 / d;
        float t2 = dt2 / d;
        
        // Endpoints count as hits. For example, (0,0)-(2,0) against (1,-1)-(1,1) gives d = -4 and
        // t1 = t2 = 0.5, so (1, 0) is returned.
        if (0 <= t1 && t1 <= 1 && 0 <= t2 && t2 <= 1)
        {
            intersectionX = x1 + t1 * (x2 - x1);
            intersectionY = y1 + t1 * (y2 - y1);

            return new PointF2(intersectionX, intersectionY);
        }
        else
        {
            return null;
        }
    }

    /**
     * Exchanges coordinates in place through the setters, so any field holding p1 or p2 sees the
     * swapped values; tmp keeps p1's values because p1 is overwritten first.
     */
    protected void swapPoints(PointF2 p1, PointF2 p2)
    {
        PointF2 tmp = new PointF2(p1.getX(), p1.getY());
        p1.setX(p2.getX());
        p1.setY(p2.getY());
        p2.setX(tmp.getX());
        p2.setY(tmp.getY());
    }
}
