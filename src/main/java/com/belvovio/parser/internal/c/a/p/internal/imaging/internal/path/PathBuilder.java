/*
 * Records the moves and segments that PathWalker reports for a GraphicsPath2 into a Path2,
 * tracking the current point as it goes; build creates one builder per call and returns its path.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path;

import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathWalker;

public class PathBuilder
implements PathSink {
    private final Path2 path = new Path2();
    /**
     * The end point of the last move, line, quad or cubic.
     */
    public final PointF3 current = new PointF3();

    public Path2 getPath() {
        return this.path;
    }

    @Override
    public void moveTo(float x, float y) {
        this.path.append(PathItem.moveTo(x, y));
        this.current.setX(x);
        this.current.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // Skip degenerate segments that do not move the current point
        if (GeometryUtils.pointsEqual(this.current, new PointF3(x, y), 1.0E-7f)) {
            return;
        }
        this.path.append(PathItem.lineTo(x, y));
        this.current.setX(x);
        this.current.setY(y);
    }

    @Override
    public void quadTo(float x1, float y1, float x, float y) {
        this.path.append(PathItem.quadTo(x1, y1, x, y));
        this.current.setX(x);
        this.current.setY(y);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.path.append(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        this.current.setX(x3);
        this.current.setY(y3);
    }

    @Override
    public void close() {
        // Close leaves current unchanged, so after a figure closes it still holds the end of the
        // last segment.
        this.path.append(PathItem.close());
    }

    @Override
    public void end() {
    }

    /**
     * Each call walks the given path into a new builder, so no path or current point carries over
     * between calls.
     */
    public static Path2 build(GraphicsPath2 path) {
        PathBuilder builder = new PathBuilder();
        PathWalker.walk(path, builder);
        return builder.getPath();
    }
}
