/*
 * Models a straight segment between two stored endpoints and caches its length when it is built.
 * copy, split, pointAt and normal all work only from those two endpoints. copy and split return
 * new segments and leave this one unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class BezierSegment extends PathSegment {
    private PointD2 start;
    private PointD2 end;
    private double length;

    @Override
    public double getLength() {
        return length;
    }

    /**
     * Both endpoints are copied into new points, so changing a or b later does not move this
     * segment.
     */
    public BezierSegment(PointD2 a, PointD2 b) {
        this.start = new PointD2();
        this.end = new PointD2();
        a.copyTo(this.start);
        b.copyTo(this.end);
        this.length = distance(this.start.copy(), this.end.copy());
    }

    @Override
    public PathSegment copy() {
        return new BezierSegment(start.copy(), end.copy());
    }

    /**
     * Returns this segment shifted perpendicular to its direction by the given offset.
     */
    @Override
    public PathSegment split(double offset) {
        // The offset vector is the perpendicular of the endpoint difference, scaled by offset.
        // Both endpoints move by that same vector, so the new segment stays parallel to this one.
        Vector2D delta = PointD2.subtract(start, end);
        Vector2D v = delta.perpendicular();
        Vector2D d = Vector2D.scale(v, offset).copy();
        return new BezierSegment(Vector2D.offsetPoint(start, d).copy(), Vector2D.offsetPoint(end, d).copy());
    }

    @Override
    public PointD2 pointAt(double dist) {
        // dist is a fraction from 0 at start to 1 at end. For start (0,0), end (10,4) and dist
        // 0.5, the point is (5,2).
        double x = start.getX() + (end.getX() - start.getX()) * dist;
        double y = start.getY() + (end.getY() - start.getY()) * dist;
        return new PointD2(x, y);
    }

    @Override
    public Vector2D normal(double dist, double offset, boolean counter) {
        Vector2D tan = PointD2.subtract(start, end).copy();
        tan.normalize().copyTo(tan);
        // The result depends only on the endpoints and offset, not on dist, because a straight
        // segment has one direction. counter selects the (-y, x) rotation of the tangent; the
        // other branch returns the opposite vector.
        return counter ? new Vector2D(-tan.getY() * offset, tan.getX() * offset) :
                new Vector2D(tan.getY() * offset, -tan.getX() * offset);
    }

    private double distance(PointD2 a, PointD2 b) {
        double xd = a.getX() - b.getX();
        double yd = a.getY() - b.getY();
        // Euclidean distance: (0,0) and (3,4) give 5.
        return MathHelper.sqrt(xd * xd + yd * yd);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
