/*
 * Turns visited path elements into a GraphicsPath2. A new builder is made at each path start with
 * the path's fill mode. Figure boundaries, closing, polylines and Bezier curves are then written
 * to it in visit order. A subclass can swap the current builder through setBuilder. Segments that
 * collapse to one point are turned into something drawable: a nudged polyline, or a line in place
 * of a curve.
 */
package com.belvovio.parser.internal.c.a.p.internal.pathgeometry;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class PathSegmentWriter extends ElementVisitor {
    /**
     * Number of decimal places kept when comparing curve points, so points closer than about 0.01
     * count as equal.
     */
    private static final int PRECISION = 2;
    private GraphicsPath2 builder;

    public PathSegmentWriter() {
    }

    @Override
    public void visitPathStart(AnnotationNode path) {
        // Replaces any previous builder without disposing it; the subclass keeps the old one on
        // its stack.
        builder = new GraphicsPath2(path.getFillMode());
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        builder.markFigureStart();
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        if (pathFigure.isClosed()) {
            // Closing happens only for figures marked closed; closeIfNonEmpty is used so that an
            // empty figure is not closed.
            builder.closeIfNonEmpty();
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        PointF2[] points = new PointF2[segment.getPoints().size()];
        segment.getPoints().toArray(points);
        if ((points != null) && (points.length > 1)) {
            boolean shouldClose = true;
            // The first point is copied, so the later replacement of the last array slot cannot
            // affect the comparison base.
            PointF2 first = points[0].copy();
            for (int j = 1; j < points.length; j++) {
                if (!PointF2.areEqual(first, points[j])) {
                    shouldClose = false;
                    break;
                }
            }

            // All points coincide with the first one: move the last point slightly off the first.
            if (shouldClose) {
                // Example: (0,0), (0,0), (0,0) becomes (0,0), (0,0), (0.5,0).
                points[points.length - 1] = new PointF2(first.getX() + 0.5f, first.getY());
            }
        }

        // Polylines with one point, or with points that really differ, are passed on unchanged.
        builder.addLines(points);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        // A curve whose points all coincide pairwise (after rounding) is added as a straight line.
        double x1 = MathHelper.roundTo(segment.getCurve().getStart().getX(), PRECISION);
        double x2 = MathHelper.roundTo(segment.getCurve().getControl1().getX(), PRECISION);
        double y1 = MathHelper.roundTo(segment.getCurve().getStart().getY(), PRECISION);
        double y2 = MathHelper.roundTo(segment.getCurve().getControl1().getY(), PRECISION);

        // Checks the consecutive pairs start/control1, control1/control2 and control2/end in turn,
        // and stops at the first pair that differs; for example, with start (1.004, 2) and
        // control1 (1.001, 2) both round to (1.0, 2.0), so the next pair is checked.
        if ((x1 == x2) && (y1 == y2)) {
            x1 = MathHelper.roundTo(segment.getCurve().getControl1().getX(), PRECISION);
            x2 = MathHelper.roundTo(segment.getCurve().getControl2().getX(), PRECISION);
            y1 = MathHelper.roundTo(segment.getCurve().getControl1().getY(), PRECISION);
            y2 = MathHelper.roundTo(segment.getCurve().getControl2().getY(), PRECISION);
            if ((x1 == x2) && (y1 == y2)) {
                x1 = MathHelper.roundTo(segment.getCurve().getControl2().getX(), PRECISION);
                x2 = MathHelper.roundTo(segment.getCurve().getEnd().getX(), PRECISION);
                y1 = MathHelper.roundTo(segment.getCurve().getControl2().getY(), PRECISION);
                y2 = MathHelper.roundTo(segment.getCurve().getEnd().getY(), PRECISION);
                if ((x1 == x2) && (y1 == y2)) {
                    // The line uses the unrounded start and end points.
                    builder.addLine(segment.getCurve().getStart().toPoint(),
                            segment.getCurve().getEnd().toPoint());
                    return;
                }
            }
        }
        // Reached as soon as any consecutive pair differs after rounding.
        builder.addBezier(
                segment.getCurve().getStart().toPoint(),
                segment.getCurve().getControl1().toPoint(),
                segment.getCurve().getControl2().toPoint(),
                segment.getCurve().getEnd().toPoint());
    }

    public GraphicsPath2 getBuilder() {
        return builder;
    }

    /**
     * Lets a subclass put back a builder saved earlier; the one it replaces is not disposed here.
     */
    protected void setBuilder(GraphicsPath2 value) {
        builder = value;
    }

    @Override
    public void dispose() {
        // Only the current builder is disposed; builders handed to other objects stay alive.
        if (builder != null) {
            builder.dispose();
        }
    }
}
