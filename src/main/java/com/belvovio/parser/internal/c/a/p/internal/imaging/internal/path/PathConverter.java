/*
 * Converts a GraphicsPath2 into a RenderState by one of two routes. A path with a closed figure is
 * rebuilt by PathNormalizer into one closed Path2 and returned with only its path set. Any other
 * path is copied into a Path2 by PathBuilder and handed, with the RenderOptions given at
 * construction, to a PathRenderer. SegmentCollector offsets line segments through a
 * FlatnessCalculator and emits points where those segments intersect.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path;

import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.flattening.FlatnessCalculator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.flattening.Flattener;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.PathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathWalker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.RenderOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathConverter {
    /**
     * Passed unchanged to each PathRenderer call; the closed-figure route never reads it.
     */
    private RenderOptions options;

    public PathConverter(RenderOptions stroke) {
        this.options = stroke;
    }

    public RenderState convert(GraphicsPath2 graphicsPath) {
        if (graphicsPath.hasClosedFigure()) {
            return this.convertSpecial(graphicsPath);
        }
        return this.convertGeneral(graphicsPath);
    }

    private RenderState convertGeneral(GraphicsPath2 graphicsPath) {
        PathRenderer traverser = new PathRenderer();
        return traverser.render(this.options, this.buildPath(graphicsPath));
    }

    private RenderState convertSpecial(GraphicsPath2 graphicsPath) {
        RenderState renderState = null;
        Path2 path = new PathNormalizer().normalize(graphicsPath);
        renderState = new RenderState();
        renderState.setPath(path);
        // The closed-figure result carries no end or anchor point, and start, control, pen and
        // brush stay null as well.
        renderState.setEndPoint((PointF3)null);
        renderState.setAnchorPoint(null);
        return renderState;
    }

    private Path2 buildPath(GraphicsPath2 graphicsPath) {
        return PathBuilder.build(graphicsPath);
    }

    private static class PathNormalizer
    implements PathSink {
        private Path2 path;
        private PointF3 startPoint;

        public PathNormalizer() {
        }

        /**
         * The walked path needs at least one line, quad or cubic, since the first
         * reverseIterator().next() throws NoSuchElementException otherwise. Path and start point
         * are reset here, so one instance can normalize several paths in turn.
         */
        public Path2 normalize(GraphicsPath2 path) {
            this.path = new Path2();
            this.startPoint = null;
            PathWalker.walk(path, this);
            // A path walked without any moveTo is treated as starting at the origin.
            if (this.startPoint == null) {
                this.startPoint = new PointF3(0.0f, 0.0f);
            }
            Iterator<PathItem> iterator = this.path.reverseIterator();
            PathItem last = iterator.next();
            PointF3 lastPoint = last.getEndPoint();
            int removeCount = 1;
            float epsilon = 1.0E-4f;
            // If the last item already returns to the start point, it is dropped too, and the item
            // before it decides where the figure begins. For example, [L(1,0), L(1,1), L(0,0)]
            // from start (0,0) gives removeCount 2 and lastPoint (1,1).
            if (iterator.hasNext() && GeometryUtils.pointsEqual(lastPoint, this.startPoint, 1.0E-4f)) {
                removeCount = 2;
                last = iterator.next();
                lastPoint = last.getEndPoint();
            }
            // Snaps a near match onto the start point itself so the new moveTo uses the exact
            // start coordinates.
            if (GeometryUtils.pointsEqual(lastPoint, this.startPoint, 1.0E-4f)) {
                lastPoint = this.startPoint;
            }
            // Drop the trailing item(s) and let the figure begin at the last point instead
            Iterator<PathItem> removeIterator = this.path.reverseIterator();
            for (int i = 0; i < removeCount; ++i) {
                removeIterator.next();
                removeIterator.remove();
            }
            // Continuing the example, the list becomes [M(1,1), L(0,0), L(1,0), CLOSE], so the
            // close draws the edge from (1,0) back to (1,1).
            this.path.prepend(PathItem.lineTo(this.startPoint.getX(), this.startPoint.getY()));
            this.path.prepend(PathItem.moveTo(lastPoint.getX(), lastPoint.getY()));
            this.path.append(PathItem.close());
            return this.path;
        }

        @Override
        public void moveTo(float x, float y) {
            this.startPoint = new PointF3(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            this.path.append(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            this.path.append(PathItem.quadTo(x1, y1, x2, y2));
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            this.path.append(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        }

        @Override
        public void close() {
        }

        @Override
        public void end() {
        }
    }

    /**
     * Turns a path of lines into offset segments and then into the points where those segments
     * cross; collect resets result and segments, so an instance can be reused.
     */
    private static class SegmentCollector
    implements PathSink {
        private final Flattener flattener;
        private float startX = 0.0f;
        private float startY = 0.0f;
        private float currentX = 0.0f;
        private float currentY = 0.0f;
        private List<LineSegment> segments;
        private Path2 result;

        /**
         * dirError is handed to FlatnessCalculator, which supplies the offset applied to each
         * line.
         */
        public SegmentCollector(float dirError) {
            this.flattener = new FlatnessCalculator(dirError);
        }

        public Path2 collect(Path2 path) {
            this.result = new Path2();
            this.segments = new ArrayList<LineSegment>();
            PathWalker.walk(path, this);
            for (int i = 0; i < this.segments.size(); ++i) {
                LineSegment line1 = this.segments.get(i);
                LineSegment line2 = null;
                line2 = i == this.segments.size() - 1 ? this.segments.get(0) : this.segments.get(2);
                PointF3 p = line1.intersect(line2);
                if (p == null) continue;
                // The intersection of the last segment with the first becomes the opening moveTo,
                // and the others are appended as lines in order; a null intersection adds no
                // point.
                if (i == this.segments.size() - 1) {
                    this.result.prepend(PathItem.moveTo(p.getX(), p.getY()));
                    continue;
                }
                this.result.append(PathItem.lineTo(p.getX(), p.getY()));
            }
            return this.result;
        }

        @Override
        public void moveTo(float x, float y) {
            this.startX = x;
            this.startY = y;
            this.currentX = x;
            this.currentY = y;
        }

        @Override
        public void lineTo(float x, float y) {
            // Both ends of the segment are shifted by the same offset, computed from the segment's
            // direction vector (dx, dy).
            float dx = x - this.currentX;
            float dy = y - this.currentY;
            Vector2 offset = this.flattener.computeOffset(dx, dy);
            if (this.result.size() == 0) {
                // empty if block
            }
            this.segments.add(new LineSegment(this.currentX + offset.x, this.currentY + offset.y, x + offset.x, y + offset.y));
            this.currentX = x;
            this.currentY = y;
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        }

        @Override
        public void close() {
            // Closing goes through lineTo back to the figure start, so the closing edge gets an
            // offset segment like any other.
            this.lineTo(this.startX, this.startY);
        }

        @Override
        public void end() {
        }
    }

}
