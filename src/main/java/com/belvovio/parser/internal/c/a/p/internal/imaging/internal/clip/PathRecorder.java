/*
 * Turns visited shape elements into one drawing path. Visiting a graphics path starts a new path
 * with that element's fill mode. A figure marks the path dirty and closes its subpaths when the
 * figure is closed. Polyline segments add lines, and bezier segments add either a curve or, when
 * they are degenerate, a straight line. A graphics path must be visited before any figure or
 * segment, because those visits write into the path that it creates. Subclasses read and swap the
 * current path through getPath and setPath.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.DrawingPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;

/**
 * Represents an element visitor which creates a path from visited elements.
 */
public class PathRecorder extends ElementVisitor {
    private DrawingPath path;

    @Override
    public void visit(GraphicsPath2 element) {
        this.path = new DrawingPath(element.getFillMode());
    }

    @Override
    public void visit(PathFigure figure) {
        this.path.markDirty();
    }

    @Override
    public void visitEnd(PathFigure figure) {
        if (figure.isClosed()) {
            this.path.closeSubpaths();
        }
    }

    @Override
    public void visit(PolyLineSegment segment) {
        // Works on an array so that the last point can be replaced below before the lines are
        // added.
        PointF3[] linePoints = segment.getPoints().toArray(new PointF3[0]);
        // Arrays with zero or one point skip the check and go to addLines unchanged.
        if (linePoints.length > 1) {
            boolean isClosed = true;
            PointF3 start = linePoints[0];
            // Compares every later point with the first and stops at the first one that differs.
            // For example, (3,4),(3,4),(3,4) never differs, so the last point becomes (3.5,4).
            for (int i = 1; i < linePoints.length; i += 1) {
                if (PointF3.areNotEqual(start, linePoints[i])) {
                    isClosed = false;
                    break;
                }
            }
            // All points coincide: shift the last one so the line is not degenerate
            if (isClosed) {
                linePoints[linePoints.length - 1] = new PointF3(start.getX() + 0.5F, start.getY());
            }
        }
        this.path.addLines(linePoints);
    }

    @Override
    public void visit(BezierSegment2 segment) {
        TextStyle pointCollection = segment.getPoints();
        PointF3 controlPoint1 = pointCollection.getControlPoint1();
        PointF3 controlPoint2 = pointCollection.getControlPoint2();
        PointF3 startPoint = pointCollection.getStartPoint();
        PointF3 endPoint = pointCollection.getEndPoint();

        // Collapses the curve to a line only when the start point, both control points and the end
        // point all match pairwise after MathUtils.roundTo(…, 2) on each coordinate. For example,
        // four points all at (5,5) give a line from (5,5) to (5,5) instead of a curve.
        if ((MathUtils.roundTo(startPoint.getX(), 2) == MathUtils.roundTo(controlPoint1.getX(), 2)) &&
                (MathUtils.roundTo(startPoint.getY(), 2) == MathUtils.roundTo(controlPoint1.getY(), 2)) &&
                (MathUtils.roundTo(controlPoint1.getX(), 2) == MathUtils.roundTo(controlPoint2.getX(), 2)) &&
                (MathUtils.roundTo(controlPoint1.getY(), 2) == MathUtils.roundTo(controlPoint2.getY(), 2)) &&
                (MathUtils.roundTo(controlPoint2.getX(), 2) == MathUtils.roundTo(endPoint.getX(), 2)) &&
                (MathUtils.roundTo(controlPoint2.getY(), 2) == MathUtils.roundTo(endPoint.getY(), 2))) {
            this.path.addLine(startPoint, endPoint);
        } else {
            this.path.addBezier(startPoint, controlPoint1, controlPoint2, endPoint);
        }
    }

    /**
     * Null until the first graphics path has been visited.
     */
    public final DrawingPath getPath() {
        return path;
    }

    /**
     * Lets a subclass put back a saved path so that later segments are appended to it.
     */
    public void setPath(DrawingPath value) {
        path = value;
    }
}
