package com.belvovio.parser.internal.c.a.s.internal.paths3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.pathflatten.SegmentPathBuilder;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;

import java.util.Iterator;

/**
 * Converts graphics paths to drawing states for raster rendering.
 */
public class PathConverter {
    private boolean simplify;
    private StrokeInfo context;

    public PathConverter(StrokeInfo context, boolean simplify) {
        this.context = context;
        this.simplify = simplify;
    }

    /**
     * Paths with curves are kept as paths; other paths go through the segment
     * path builder.
     *
     * @param source path to convert
     * @return the resulting state
     */
    public GraphicsState2 convert(GraphicsPath2 source) {
        // Only curved paths keep their curve items; straight paths are handed to
        // SegmentPathBuilder with the context.
        return source.hasCurves()
                ? convertPath(source)
                : convertDirect(source);
    }

    private GraphicsState2 convertDirect(GraphicsPath2 source) {
        return new SegmentPathBuilder().buildPath(this.context, this.buildPath(source));
    }

    private GraphicsState2 convertPath(GraphicsPath2 source) {
        Path2 path;
        // Without dashes the path is copied as is; with dashes it is rebuilt into one closed loop
        // starting at its last end point.
        if (context.getPen().getDashCount() == 0) {
            path = buildPath(source);
        } else {
            path = new PathNormalizer().normalize(source);
        }

        GraphicsState2 state = new GraphicsState2();
        state.setPath(path);
        state.setCurrentPoint(null);
        state.setEndPoint(null);
        return state;
    }

    private Path2 buildPath(GraphicsPath2 source) {
        return PathBuilder.buildPath(source);
    }

    private static class PathNormalizer implements PathConsumer {
        private Path2 path;

        private PointF2 startPoint;

        public PathNormalizer() {
        }

        /**
         * Rebuilds the path so that it starts at its last end point, runs through
         * the original start point and is closed.
         */
        public Path2 normalize(GraphicsPath2 source) {
            path = new Path2();
            startPoint = null;
            PathSink.drawShape(source, this);

            // A source with no moveTo falls back to the origin as start point.
            if (startPoint == null) {
                startPoint = new PointF2(0, 0);
            }

            int removeCount = 1;
            float pointTolerance = 0.0001f;

            Iterator<PathItem> iterator = path.reverseIterator();
            // Throws if the source gave no drawing items, because reverseIterator has nothing to
            // return.
            PointF2 endPoint = iterator.next().getEndPoint();
            // If the last item already ends at the start, that item is moved to the front and the loop
            // begins at the previous end point. For example, start 0,0 with lines to 5,0 then 0,0
            // gives the loop moveTo 5,0, lineTo 0,0, lineTo 5,0, close.
            if (iterator.hasNext() && AngleCalculator.isNear(endPoint, startPoint, pointTolerance)) {
                removeCount++;
                endPoint = iterator.next().getEndPoint();
            }
            if (AngleCalculator.isNear(endPoint, startPoint, pointTolerance)) {
                // Snaps to the exact start point so the rebuilt moveTo and lineTo do not differ by
                // a rounding amount.
                endPoint = startPoint;
            }
            iterator = path.reverseIterator();
            // Moves the last item to the front when it ends at the start; otherwise a lineTo to the
            // start is prepended. Every original item keeps its own shape.
            PathItem first = PathItem.lineTo(startPoint.getX(), startPoint.getY());
            if (removeCount > 1) {
                first = iterator.next();
                iterator.remove();
            }
            path.prepend(first);
            path.prepend(PathItem.moveTo(endPoint.getX(), endPoint.getY()));
            path.append(PathItem.close());
            return path;
        }

        @Override
        public void moveTo(float x, float y) {
            // Only the last moveTo is kept; earlier sub-path starts are dropped and their segments
            // join one path.
            startPoint = new PointF2(x, y);
        }

        @Override
        public void lineTo4(float x, float y) {
            path.append(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo4(float controlX, float controlY, float endX, float endY) {
            path.append(PathItem.quadTo(controlX, controlY, endX, endY));
        }

        @Override
        public void curveTo4(float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY) {
            path.append(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, endX, endY));
        }

        @Override
        public void closePath4() {
            // Do nothing
        }

        @Override
        public void done() {
            // Do nothing
        }
    }
}
