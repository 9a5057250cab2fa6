/*
 * Holds a segment as two public points that can also be read and written by index, 0 for start and
 * 1 for end. The constructors build it from a Segment, from another Segment2, from two points or
 * from four coordinates.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.text.sst.PointF2;

public class Segment2
{
    public PointF2 start;
    public PointF2 end;

    public PointF2 getPoint(final int index)
    {
        // Any index other than 0 or 1 yields a new point at the origin and not a stored endpoint.
        switch (index)
        {
            case 1:
            {
                return this.end;
            }
            case 0:
            {
                return this.start;
            }
            default:
            {
                return new PointF2(0.0f, 0.0f);
            }
        }
    }

    /**
     * Indices other than 0 and 1 are ignored. The given point is stored as it is, without copy().
     */
    public void setPoint(final int index, final PointF2 point)
    {
        switch (index)
        {
            case 0:
            {
                this.start = point;
                break;
            }
            case 1:
            {
                this.end = point;
                break;
            }
        }
    }

    public int getPointCount()
    {
        return 2;
    }

    /**
     * Both points stay null until they are set.
     */
    public Segment2()
    {
    }

    public Segment2(final Segment segment)
    {
        this.start = new PointF2(segment.start.getX(), segment.start.getY());
        this.end = new PointF2(segment.end.getX(), segment.end.getY());
    }

    /**
     * Uses copy() on each point, so this segment does not share the other segment's point objects.
     */
    public Segment2(final Segment2 other)
    {
        this.start = other.start.copy();
        this.end = other.end.copy();
    }

    public Segment2(final PointF2 startPoint, final PointF2 endPoint)
    {
        this.start = startPoint.copy();
        this.end = endPoint.copy();
    }

    public Segment2(final float startX, final float startY, final float endX, final float endY)
    {
        this.start = new PointF2(startX, startY);
        this.end = new PointF2(endX, endY);
    }
}
