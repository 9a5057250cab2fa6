/*
 * Builds the outline of a ring segment for a chart data point or category node. When an inner
 * radius has been loaded, the outline is a closed band between two arcs; a zero radius uses the
 * base geometry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class SurfacePath extends BaseGeometry {
    /**
     * The inner radius, set only by loadState. The radius given to the constructors goes to the
     * base class, not here.
     */
    private float radius;

    public final float getRadius() {
        return radius;
    }

    public SurfacePath(ChartDataPoint dataPoint, double center,
                       double innerRadius,
                       double radius, double depth) {
        super(dataPoint, center, innerRadius, radius, depth);
    }

    public SurfacePath(ChartCategoryNode parent, double center,
                       double innerRadius,
                       double radius, double depth) {
        super(parent, center, innerRadius, radius, depth);
    }

    /**
     * Point halfway between the inner and outer radius. With inner 20 and outer 60 it lies at
     * radius 40.
     */
    public final PointF2 getMidpoint() {
        return pointAt(getRadius() + ((getOuterRadius() - getRadius()) / 2.0));
    }

    @Override
    protected void loadState(TextEventArgs args) {
        // The arguments must be a GradientState, or the cast throws ClassCastException.
        GradientState b = (GradientState) args;

        radius = b.getRadius();
        setStartAngle(b.getStartAngle());
        setEndAngle(b.getEndAngle());
    }

    /**
     * Traces a line outward at the start angle, the outer arc forward, a line inward at the end
     * angle, then the inner arc backward with a negative sweep. The result is one continuous loop.
     */
    @Override
    protected GraphicsPath2 buildGeometry() {
        if (radius == 0) {
            return super.buildGeometry();
        }

        GraphicsPath2 rv = new GraphicsPath2();

        PointF2 center = getCenter().copy();

        PointF2 p1 = GeometryHelper2.pointOnCircle(getStartAngle(),
                radius,
                center.copy()).copy();
        PointF2 p2 = GeometryHelper2.pointOnCircle(getStartAngle(),
                getOuterRadius(),
                center.copy()).copy();
        rv.addLine(p1.copy(), p2.copy());

        // The outer arc uses the base bounds, while the inner arc uses the square built from
        // radius below.
        rv.addArc(getBounds().getRect(), (float) getStartAngle(),
                (float) getSweepAngle());
        GeometryHelper2.pointOnCircle(getStartAngle() + getSweepAngle(),
                getOuterRadius(),
                center.copy()).copyTo(p1);
        GeometryHelper2.pointOnCircle(getStartAngle() + getSweepAngle(),
                radius,
                center.copy()).copyTo(p2);
        rv.addLine(p1.copy(), p2.copy());

        // Bounding square of the inner circle. Center (50,50) with radius 10 gives (40,40,20,20).
        RectangleF2 rect =
                new RectangleF2(center.getX() - radius, center.getY() - radius,
                        radius * 2,
                        radius * 2);
        rv.addArc(rect.getRect(), (float) (getStartAngle() + getSweepAngle()),
                (float) (-getSweepAngle()));
        return rv;
    }
}
