package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Path segment consisting of a line
 */
final class LineSegment extends PathSegment
{

    /**
     * A line to segment.
     *
     * @param x x value of the line's endpoint
     * @param y y value of the line's endpoint
     */
    public LineSegment(double x, double y)
    {
        point = new PointD2(x, y);
    }

    /**
     * A line to segment.
     *
     * @param point the line's endpoint
     */
    public LineSegment(PointD2 point)
    {
        // The point is copied into the field instead of keeping the caller's reference.
        point.copyTo(this.point);
    }

    /**
     * The line's end point
     */
    private PointD2 point = new PointD2();

    @Override
    public PathSegment copy()
    {
        return new LineSegment(point.copy());
    }

    @Override
    PointD2 addTo(PathBuilder2 pathBuilder, PointD2 lastPt)
    {
        pathBuilder.addLine(lastPt.toPointF().copy(), point.toPointF().copy());
        return point;
    }

    @Override
    public Object cloneT()
    {
        return copy();
    }
}
