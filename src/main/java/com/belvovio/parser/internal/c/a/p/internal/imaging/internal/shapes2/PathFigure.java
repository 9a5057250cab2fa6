/*
 * Holds one figure of a path as an ordered list of segments plus a closed flag, with factories
 * that fill it from points, a line, a rectangle or Bezier control points. transform casts each
 * child to TextRenderer and copy casts each child to TextLine, so every segment must implement
 * both. flatten merges a figure made only of polylines into a single PolyLineSegment and drops
 * points that nearly repeat the one before. Visitors see the figure wrapped in visitMarker and
 * leaveMarker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.utils.FloatFormatter;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.core.vendor.platform.internal.lang.Disposable;
import com.belvovio.parser.internal.core.vendor.platform.internal.lang.TypeMarker;
import com.belvovio.parser.internal.core.vendor.platform.internal.generic.ObjectList;

import java.util.Iterator;

@TypeMarker
public class PathFigure extends GroupShape2 {
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        
        // An invisible figure hides all of its segments from the visitor.
        if (!this.isVisible()) {
            return;
        }
        visitor.visitMarker(this);
        super.accept(visitor);
        visitor.leaveMarker(this);
    }

    public static PathFigure fromPoints(PointF3[] shapePts, boolean closed) {
        PathFigure instance = new PathFigure();
        instance.closed = closed;
        instance.addPolyLine(shapePts);
        return instance;
    }

    /**
     * A line figure stays open, because closed keeps its default of false.
     */
    public static PathFigure fromLine(PointF3 start, PointF3 end) {
        PathFigure instance = new PathFigure();
        instance.addLine(start, end);
        return instance;
    }

    public static PathFigure fromRectangle(RectangleF2 value) {
        PathFigure instance = new PathFigure();
        instance.closed = true;
        instance.addRectangle(value);
        return instance;
    }

    public static PathFigure fromOpenPoints(PointF3[] value) {
        PathFigure instance = new PathFigure();
        instance.closed = false;
        instance.addBeziers(value);
        return instance;
    }

    public void addPolyLine(PointF3[] points) {
        add(new PolyLineSegment(points));
    }

    public void addLine(PointF3 start, PointF3 end) {
        PolyLineSegment line = new PolyLineSegment();
        ObjectList<PointF3> linepoints = line.getPoints();
        linepoints.addItem(start.copy());
        linepoints.addItem(end.copy());
        add(line);
    }

    /**
     * The corners are added as left-top, right-top, right-bottom and left-bottom, and the first
     * corner is not repeated at the end.
     */
    public void addRectangle(RectangleF2 rect) {
        PolyLineSegment segment = new PolyLineSegment();
        ObjectList<PointF3> points = segment.getPoints();
        points.addItem(new PointF3(rect.getLeft(), rect.getTop()));
        points.addItem(new PointF3(rect.getRight(), rect.getTop()));
        points.addItem(new PointF3(rect.getRight(), rect.getBottom()));
        points.addItem(new PointF3(rect.getLeft(), rect.getBottom()));
        add(segment);
    }

    public void addBeziers(PointF3[] controlPoints) {
        int len = controlPoints.length;
        // Consecutive cubic curves share an end point, so the index steps by 3. Seven points give
        // segments from points 0 to 3 and 3 to 6; six points give one segment and the last two are
        // ignored; fewer than four give none.
        for (int i = 0; i < len - 3; i += 3) {
            BezierSegment2 segment = new BezierSegment2(controlPoints[i], controlPoints[i + 1], controlPoints[i + 2], controlPoints[i + 3]);
            add(segment);
        }
    }

    public void addSegments(Arc2 arc) {
        // Each Bezier segment from the arc is wrapped as a BezierSegment2 and appended in order.
        for (BezierSegment b : arc.toBezierSegments()) {
            this.add(new BezierSegment2(b));
        }
    }

    public void transform(Matrix2 matrix) {
        int count = size();
        for (int i = 0; i < count; i++) {
            // Each segment transforms its own points, and a child that is not a TextRenderer
            // throws ClassCastException.
            TextRenderer shape = (TextRenderer) get(i);
            shape.transform(matrix);
        }
    }

    public PathFigure copy() {
        PathFigure cloned = new PathFigure();
        // The new figure gets the closed flag and a copy of each segment, and every segment must
        // implement TextLine.
        cloned.closed = closed;
        int count = size();
        for (int i = 0; i < count; i++) {
            TextLine shape = (TextLine) get(i);
            cloned.add(shape.copy());
        }

        return cloned;
    }

    /**
     * Merges all {@code PolyLineSegment} elements into a single one, skipping
     * points that coincide with the previous point when rounded to the specified
     * number of digits after the decimal point. Only applies when every element
     * is a {@code PolyLineSegment}.
     * 
     * @param digits number of digits after the decimal point used for comparison
     * @return true if path figure has been flatten or false otherwise
     */
    public boolean flatten(int digits) {
        // This stays false for an empty figure, so flatten returns false and leaves the figure
        // unchanged.
        boolean allPolyLineSegements = false;

        int count = size();
        for (int i = 0; i < count; ++i) {
            if (!TypeUtils.isInstance(get(i), PolyLineSegment.class)) {
                allPolyLineSegements = false;
                break;
            }
            allPolyLineSegements = true;
        }

        if (!allPolyLineSegements) {
            return false;
        }
        
        ObjectList<PointF3> pathPoints = new ObjectList<>();
        // It is only compared once a point has been added, so its starting value never affects the
        // result.
        PointF3 previousPoint = PointF3.ZERO.copy();

        for (int i = 0; i < count; ++i) {
            PolyLineSegment segment = (PolyLineSegment) TypeUtils.as(get(i), PolyLineSegment.class);
            
            Iterator iterator = segment.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    PointF3 point = (PointF3) iterator.next();
                    if (!pathPoints.isEmpty()) {
                        // The difference from the last kept point is rounded before it is
                        // compared. With digits 2, a point at (1.004, 1.0) after (1.0, 1.0) gives
                        // dx 0.00 and dy 0.00 and is dropped; previousPoint moves only when a
                        // point is kept.
                        float dx = (float) MathUtils.round((double) (point.getX() - previousPoint.getX()), digits);
                        float dy = (float) MathUtils.round((double) (point.getY() - previousPoint.getY()), digits);
                        if (FloatFormatter.areEqual(dx, 0.0F) && FloatFormatter.areEqual(dy, 0.0F)) {
                            continue;
                        }
                    }
                    pathPoints.addItem(point.copy());
                    point.copyTo(previousPoint);
                }
            } finally {
                // The iterator is disposed in finally when it is a Disposable, even if the loop
                // throws.
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // The collected list itself becomes the storage of the single new segment, because that
        // constructor keeps the list it is given.
        clear();
        add(new PolyLineSegment(pathPoints));
        return true;
    }
}
