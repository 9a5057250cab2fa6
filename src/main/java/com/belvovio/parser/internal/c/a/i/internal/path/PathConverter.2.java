package com.belvovio.parser.internal.c.a.i.internal.path;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LineSegment;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.c.a.i.internal.handler.NullHandler;
import com.belvovio.parser.internal.c.a.i.internal.offset.FixedWidthNormalCalculator;
import com.belvovio.parser.internal.c.a.i.internal.offset.NormalCalculator;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathOptions;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathVisitor;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathWalker;
import com.belvovio.parser.internal.c.a.i.internal.vector.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a GraphicsPath2 into a PathResult, handling paths with and without curves differently.
 */
public class PathConverter {
    private PathOptions source;

    public PathConverter(PathOptions source) {
        this.source = source;
    }

    public PathResult convert(GraphicsPath2 path) {
        if (path.hasCurves() == false) {
            return convertLinear(path);
        }
        return convertCurved(path);
    }

    private PathResult convertLinear(GraphicsPath2 path) {
        NullHandler handler = new NullHandler();
        PathItemList pathItems = collectPath(path);
        return handler.handle(source, pathItems);
    }

    /**
     * Only the path is set here; end point and tangent stay null, and start point, start tangent
     * and decorations are left at their defaults.
     */
    private PathResult convertCurved(GraphicsPath2 path) {
        PathItemList closedPath = null;
        closedPath = new ClosedPathNormalizer().normalize(path);
        PathResult result = new PathResult();
        result.setPath(closedPath);
        result.setEndPoint((PointF2) null);
        result.setEndTangent(null);
        return result;
    }

    private PathItemList collectPath(GraphicsPath2 path) {
        return PathCollector.collect(path);
    }

    /**
     * Collects the non-move items of a curved path and rewrites it as a closed path starting at
     * the last kept point.
     */
    private static class ClosedPathNormalizer implements PathVisitor {
        private PathItemList items;
        private PointF2 startPoint;

        public PathItemList normalize(GraphicsPath2 path) {
            items = new PathItemList();
            startPoint = null;
            PathWalker.walk(path, this);
            // A path that never moves starts at the origin.
            if (startPoint == null) {
                startPoint = new PointF2(0, 0);
            }
            // Throws NoSuchElementException if the path had no drawing items, because next() is
            // called without checking.
            Iterator<PathItem> reverseIt = items.descendingIterator();
            PointF2 lastPoint = reverseIt.next().getEndPoint();
            int removeCount = 1;
            float tolerance = 0.0001f;
            // When the final item already returns to the start, it is dropped as well and the
            // previous item's end point is used.
            if (reverseIt.hasNext() && GeometryUtils.nearlyEqual(lastPoint, startPoint, 0.0001f)) {
                removeCount = 2;
                lastPoint = reverseIt.next().getEndPoint();
            }
            // Snaps a near-equal point onto the start point exactly, so the leading line has zero
            // length instead of a tiny gap.
            if (GeometryUtils.nearlyEqual(lastPoint, startPoint, 0.0001f)) {
                lastPoint = startPoint;
            }
            // The trailing items are replaced by a leading move to the last kept point and a line to the start point
            Iterator<PathItem> removeIt = items.descendingIterator();
            for (int i = 0; i < removeCount; i++) {
                removeIt.next();
                removeIt.remove();
            }
            items.addFirst(PathItem.lineTo(startPoint.getX(), startPoint.getY()));
            items.addFirst(PathItem.moveTo(lastPoint.getX(), lastPoint.getY()));
            items.addLast(PathItem.close());
            return items;
        }

        @Override
        public void moveTo(float x, float y) {
            startPoint = new PointF2(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            items.addLast(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float controlX, float controlY, float x1, float y1) {
            items.addLast(PathItem.quadTo(controlX, controlY, x1, y1));
        }

        @Override
        public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
            items.addLast(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, x2, y2));
        }

        @Override
        public void closePath() {
        }

        @Override
        public void end() {
        }
    }

    /**
     * Builds a fixed-width offset of a polyline by shifting each segment along its normal and
     * joining neighbours at their intersections.
     */
    private static class OutlinePathBuilder implements PathVisitor {
        private float startX = 0;
        private float startY = 0;
        private float currentX = 0;
        private float currentY = 0;
        private final NormalCalculator normalCalculator;
        private PathItemList result;
        private List<LineSegment> segments;

        public OutlinePathBuilder(float pathWidth) {
            normalCalculator = new FixedWidthNormalCalculator(pathWidth);
        }

        public PathItemList offset(PathItemList path) {
            result = new PathItemList();
            segments = new ArrayList<>();
            PathWalker.walk(path, this);
            for (int i = 0; i < segments.size(); i++) {
                LineSegment segment = segments.get(i);
                LineSegment next = null;
                // The last segment is paired with the first, so the outline wraps around as a
                // closed shape.
                if (i == segments.size() - 1) { // Include closing segment to calculate intersection with first line segment
                    next = segments.get(0);
                } else {
                    next = segments.get(i + 1);
                }
                PointF2 intersection = segment.intersect(next);
                if (intersection != null) { // Otherwise lines are collinear or parallel
                    if (i == segments.size() - 1) {
                        // The last intersection becomes the leading move, so the result starts and
                        // ends at the same corner.
                        result.addFirst(PathItem.moveTo(intersection.getX(), intersection.getY()));
                    } else {
                        result.addLast(PathItem.lineTo(intersection.getX(), intersection.getY()));
                    }
                }
            }
            return result;
        }

        @Override
        public void moveTo(float x, float y) {
            startX = currentX = x;
            startY = currentY = y;
        }

        @Override
        public void lineTo(float x, float y) {
            float deltaX = x - currentX;
            float deltaY = y - currentY;
            Vector2 normal = normalCalculator.normal(deltaX, deltaY);
            if (result.size() == 0) {
            }
            segments.add(new LineSegment(currentX + normal.x, currentY + normal.y,
                x + normal.x, y + normal.y)
            );
            currentX = x;
            currentY = y;
        }

        /**
         * Curves are ignored here; only straight segments feed the offset.
         */
        @Override
        public void quadTo(float controlX, float controlY, float x1, float y1) {
        }

        @Override
        public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
        }

        @Override
        public void closePath() {
            lineTo(startX, startY);
        }

        @Override
        public void end() {
        }
    }
}
