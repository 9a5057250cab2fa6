/*
 * Builds and edits one figure of a path. Static factories and add methods append polyline, Bézier
 * and arc-derived segments as children, and the closed flag records whether the figure is closed.
 * transform and copy walk the children in order and need each child to implement Transformable or
 * Copyable. flatten replaces a figure made only of polylines with a single polyline whose
 * near-duplicate consecutive points are dropped.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeMarker;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of path segments that share a common shape characteristic - closed or open.
 */
@TypeMarker
public class PathFigure extends ChildCollector
{
    private boolean closed;

    public boolean isClosed()
    {
        return this.closed;
    }

    public void setClosed(boolean value)
    {
        this.closed = value;
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        // Brackets the children's visits between start and end callbacks, so a visitor sees where
        // the figure begins and ends.
        visitor.visitPathFigureStart(this);
        super.accept(visitor);
        visitor.visitPathFigureEnd(this);
    }

    public static PathFigure fromPoints(PointF2[] values, boolean closed)
    {
        PathFigure item = new PathFigure();
        item.setClosed(closed);
        item.addPolyline(values);

        return item;
    }

    /**
     * closed is not set here and stays false.
     */
    public static PathFigure fromLine(PointF2 start, PointF2 end)
    {
        PathFigure figure = new PathFigure();
        figure.addLine(start.copy(), end.copy());

        return figure;
    }

    public static PathFigure fromPoint2D(Point2D.Float start, Point2D.Float end)
    {
        return PathFigure.fromLine(PointF2.fromPoint2D(start), PointF2.fromPoint2D(end));
    }

    public static PathFigure fromBounds(RectangleF2 bounds)
    {
        PathFigure figure = new PathFigure();
        figure.setClosed(true);
        figure.addRect(bounds.copy());

        return figure;
    }

    /**
     * Builds cubic Bézier segments from the points through addBezierCurves rather than a polyline,
     * and marks the figure open.
     */
    public static PathFigure fromPolyline(PointF2[] points)
    {
        PathFigure figure = new PathFigure();
        figure.setClosed(false);
        figure.addBezierCurves(points);

        return figure;
    }

    public void addPolyline(PointF2[] points)
    {
        PolyLineSegment polylineSegment = new PolyLineSegment(points);
        this.addChild(polylineSegment);
    }

    public void addLine(PointF2 start, PointF2 end)
    {
        PolyLineSegment polylineSegment = new PolyLineSegment();
        polylineSegment.getPoints().add(start.copy());
        polylineSegment.getPoints().add(end.copy());
        this.addChild(polylineSegment);
    }

    /**
     * Adds the corners in the order left-top, right-top, right-bottom, left-bottom; the first
     * corner is not repeated at the end.
     */
    public void addRect(RectangleF2 rect)
    {
        PolyLineSegment polylineSegment = new PolyLineSegment();
        polylineSegment.getPoints().add(new PointF2(rect.getLeft(), rect.getTop()));
        polylineSegment.getPoints().add(new PointF2(rect.getRight(), rect.getTop()));
        polylineSegment.getPoints().add(new PointF2(rect.getRight(), rect.getBottom()));
        polylineSegment.getPoints().add(new PointF2(rect.getLeft(), rect.getBottom()));
        this.addChild(polylineSegment);
    }

    /**
     * Consecutive cubic segments share endpoints, with each one starting at index 0, 3, 6 and so
     * on. With 7 points, segments use points 0–3 and 3–6, and the loop stops at index 6 because 6
     * < 4 fails. Fewer than four points add nothing, and trailing points that cannot fill a whole
     * segment are ignored.
     */
    public void addBezierCurves(PointF2[] points)
    {
        int count = points.length;
        int index = 0;
        while (index < (count - 3))
        {
            this.addChild(new BezierSegment(points[index].copy(), points[index + 1].copy(), points[index + 2].copy(), points[index + 3].copy()));
            index += 3;
        }
    }

    public void addPath(EllipticArc ellipticArc)
    {
        for (BezierCurve bezierSegment : ellipticArc.toDefaultBezierCurves())
        {
            this.addChild(new BezierSegment(bezierSegment.copy()));
        }
    }

    /**
     * Unlike addPath, the curves go to BezierSegment without a copy() call.
     */
    public void addFlattenedPath(EllipticArc ellipticArc, float flatness)
    {
        for (BezierCurve value : ellipticArc.toBezierCurves(flatness))
        {
            this.addChild(new BezierSegment(value));
        }
    }

    /**
     * Each child is cast to Transformable, so a child of any other type throws ClassCastException.
     */
    public void transform(Matrix2 matrix)
    {
        for (int idx = 0; idx < this.size(); idx++)
        {
            ((Transformable)this.get(idx)).transform(matrix);
        }
    }

    /**
     * Each child must be Copyable for the cast to succeed; the closed flag is carried over.
     */
    public PathFigure copy()
    {
        PathFigure pathFigure = new PathFigure();
        pathFigure.closed = this.closed;
        for (int idx = 0; idx < this.size(); idx++)
        {
            pathFigure.addChild(((Copyable)(this.get(idx))).copy());
        }

        return pathFigure;
    }

    /**
     * Example with precision 2: after a kept point (1, 2), the point (1.004, 2) gives differences
     * that round to zero, so it is dropped. prevPoint moves only when a point is kept, so each
     * point is compared with the last kept point, including across segment boundaries.
     */
    public boolean flatten(int precision)
    {
        // Stays false for a figure without segments.
        boolean allPolylines = false;
        for (int idx = 0; idx < this.size(); idx++)
        {
            if (!TypeHelper.isInstance(this.get(idx), PolyLineSegment.class))
            {
                allPolylines = false;
                break;
            }
            allPolylines = true;
        }

        // A figure with no children, or with any child that is not a polyline, is left untouched
        // and reports false.
        if (allPolylines == false)
            return false;

        List<PointF2> points = new ArrayList<PointF2>();
        PointF2 prevPoint = PointF2.EMPTY.copy();

        for (int idx = 0; idx < this.size(); idx++)
        {
            PolyLineSegment polyline = TypeHelper.cast(this.get(idx), PolyLineSegment.class);
            for (PointF2 point : polyline.getPoints())
            {
                // The first point is always kept because there is nothing to compare it with.
                if (points.size() > 0)
                {
                    float roundedX = TypeHelper.round(MathHelper.round((double)(point.getX() - prevPoint.getX()), precision), 14);
                    float roundedY = TypeHelper.round(MathHelper.round((double)(point.getY() - prevPoint.getY()), precision), 14);
                    if (FloatParser.equals(roundedX, 0.0f) && FloatParser.equals(roundedY, 0.0f))
                        continue;
                }

                points.add(point.copy());
                point.copyTo(prevPoint);
            }
        }

        // Runs only after every point has been gathered, because clear removes the segments the
        // loop reads.
        this.clear();
        this.addChild(new PolyLineSegment(points));

        return true;
    }
}
