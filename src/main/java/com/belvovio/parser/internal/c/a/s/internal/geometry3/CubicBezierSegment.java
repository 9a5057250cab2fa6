/*
 * Holds three points of a cubic Bezier path segment and passes them to a PathBuilder2 after the
 * previous segment's end point. Each setter copies the given value into the segment's own PointD2,
 * so later changes to the caller's point do not reach the segment.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

final class CubicBezierSegment extends PathSegment
{

    private PointD2 start = new PointD2();

    private PointD2 control1 = new PointD2();

    private PointD2 control2 = new PointD2();

    public final void setStart(PointD2 value)
    {
        value.copyTo(start);
    }

    public final void setControl1(PointD2 value)
    {
        value.copyTo(control1);
    }

    public final void setControl2(PointD2 value)
    {
        value.copyTo(control2);
    }

    public CubicBezierSegment(PointD2 start, PointD2 control1, PointD2 control2)
    {
        setStart(start.copy());
        setControl1(control1.copy());
        setControl2(control2.copy());
    }

    @Override
    public PathSegment copy()
    {
        return new CubicBezierSegment(start.copy(), control1.copy(), control2.copy());
    }

    @Override
    PointD2 addTo(PathBuilder2 pathBuilder, PointD2 lastPt)
    {
        // lastPt is passed first, ahead of the three stored points, all as fresh PointF copies.
        pathBuilder.addBezier(lastPt.toPointF().copy(), start.toPointF().copy(), control1.toPointF().copy(),
            control2.toPointF().copy());
        // control2 is returned so that a caller chaining segments can pass it on as the next
        // lastPt.
        return control2;
    }

    @Override
    public Object cloneT()
    {
        return copy();
    }
}
