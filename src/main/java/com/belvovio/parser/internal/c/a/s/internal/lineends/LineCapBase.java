/*
 * Shared state and geometry for stroke ends. The constructor snapshots the path's first and last
 * figures and copies the four corners, so subclasses can scan unchanged points and swap corners
 * freely. Crossing scans return a point and a count, which skipStart and skipEnd use to remove
 * points from the live path. scaleTo, segmentIntersection and swapPoints are the vector helpers
 * that subclasses use to build outlines.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.Figure2;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.stroke.StrokeItem;
import com.belvovio.parser.internal.c.a.s.internal.stroke.StrokeItemList;

import java.util.Iterator;

public abstract class LineCapBase implements LineCap
{
    protected float size;
    protected PathSink graphics;

    /**
     * Copies taken before any trimming; scans read these while skipStart and skipEnd edit the live
     * figures.
     */
    protected Figure2 startBounds;
    protected Figure2 endBounds;

    protected ZebraPatternTable cornerA;
    protected ZebraPatternTable cornerB;
    protected ZebraPatternTable cornerC;
    protected ZebraPatternTable cornerD;

    protected LineCapBase(float size, PathSink graphics, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d)
    {
        this.size = size;
        this.graphics = graphics;

        // The path must already hold its first and last figures when a cap is built.
        startBounds = graphics.getFirstFigure().copy();
        endBounds = graphics.getLastFigure().copy();

        cornerA = a.copy();
        cornerB = b.copy();
        cornerC = c.copy();
        cornerD = d.copy();
    }

    /**
     * Like the circle scan but tests each segment against the fixed segment from→to. Null points
     * are skipped and do not start a segment. The count rule is the same: count - 1 on a hit, all
     * items read otherwise.
     */
    protected CrossingResult findCrossing(ZebraPatternTable from, ZebraPatternTable to, Iterator<StrokeItem> iterator)
    {
        ZebraPatternTable crossing = null;

        int count = 0;
        ZebraPatternTable last = null;
        while (crossing == null && iterator.hasNext())
        {
            count++;
            ZebraPatternTable point = iterator.next().getPoint();
            if (point != null)
            {
                if (last == null)
                {
                    last = point;
                }
                else
                {
                    crossing = segmentIntersection(from, to, last, point);
                    last = point;
                }
            }
        }

        return new CrossingResult(crossing, crossing == null ? count : count - 1);
    }

    protected void skipStart(StrokeItemList list, int count)
    {
        Iterator<StrokeItem> iterator = list.iteratorFromStart();
        skipPoints(iterator, count);
    }

    protected void skipEnd(StrokeItemList list, int count)
    {
        Iterator<StrokeItem> iterator = list.iteratorFromEnd();
        skipPoints(iterator, count);
    }

    /**
     * Removes up to count items through the iterator. A count of 0 removes nothing, and a count
     * larger than the list simply empties it.
     */
    private void skipPoints(Iterator<StrokeItem> iterator, int count)
    {
        int skip = 0;
        while (iterator.hasNext() && skip < count)
        {
            skip++;
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Returns the vector with the same direction and the given length. Example: (3,4) scaled to 10
     * gives ratio 2 and (6,8). A zero-length input gives non-finite coordinates.
     */
    public static ZebraPatternTable scaleTo(ZebraPatternTable point, float length)
    {
        float ratio = length / (float)Math.sqrt(point.getX() * point.getX() + point.getY() * point.getY());
        return new ZebraPatternTable(point.getX() * ratio, point.getY() * ratio);
    }

    /**
     * r is the position along a and s the position along b; both must lie in 0..1. Example: a
     * (0,0)-(2,0) and b (1,-1)-(1,1) give dist -4 and r = s = 0.5, so the point is (1,0).
     */
    public static ZebraPatternTable segmentIntersection(ZebraPatternTable a1, ZebraPatternTable a2, ZebraPatternTable b1, ZebraPatternTable b2)
    {
        float dist = (a1.getX() - a2.getX()) * (b2.getY() - b1.getY()) - (a1.getY() - a2.getY()) * (b2.getX() - b1.getX());
        float r = (a1.getX() - b1.getX()) * (b2.getY() - b1.getY()) - (a1.getY() - b1.getY()) * (b2.getX() - b1.getX());
        float s = (a1.getX() - a2.getX()) * (a1.getY() - b1.getY()) - (a1.getY() - a2.getY()) * (a1.getX() - b1.getX());

        // A near-zero determinant means the segments are parallel or nearly so, and no point is
        // returned.
        if (Math.abs(dist) < 0.0001)
            return null;

        r /= dist;
        s /= dist;

        if (0 <= r && r <= 1 && 0 <= s && s <= 1)
            return new ZebraPatternTable(a1.getX() + r * (a2.getX() - a1.getX()), a1.getY() + r * (a2.getY() - a1.getY()));

        return null;
    }

    /**
     * Swaps the coordinates in place, so every holder of either reference sees the change. The
     * temporary copy keeps a's values after a is overwritten.
     */
    protected void swapPoints(ZebraPatternTable a, ZebraPatternTable b)
    {
        ZebraPatternTable temp = new ZebraPatternTable(a.getX(), a.getY());
        a.setX(b.getX());
        a.setY(b.getY());
        b.setX(temp.getX());
        b.setY(temp.getY());
    }

    /**
     * point is null when nothing was found; count is how many items to remove from the matching
     * side.
     */
    protected static class CrossingResult
    {
        private ZebraPatternTable point;
        private int count;

        public CrossingResult(ZebraPatternTable point, int count)
        {
            this.point = point;
            this.count = count;
        }

        public ZebraPatternTable getPoint()
        {
            return point;
        }

        public int getCount()
        {
            return count;
        }
    }
}
