package com.belvovio.parser.internal.c.a.s.internal.paths3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;

/**
 * Builds drawing paths for raster rendering from vector shapes.
 */
public class PathBuilder implements PathConsumer {
    private final Path2 path = new Path2();

    public final PointF2 currentPoint = new PointF2();

    public Path2 getPath() {
        return path;
    }

    public PathBuilder() {
    }

    @Override
    public void moveTo(float x, float y) {
        // Records the start point so a following lineTo to the same spot is dropped as zero
        // length.
        path.append(PathItem.moveTo(x, y));
        currentPoint.setX(x);
        currentPoint.setY(y);
    }

    @Override
    public void lineTo4(float x, float y) {
        // Lines to (almost) the current point are skipped.
        if (AngleCalculator.isNear(currentPoint, new PointF2(x, y), 1e-06F)) {
            return;
        }
        // The current point is updated on moves, lines and curves.
        path.append(PathItem.lineTo(x, y));
        currentPoint.setX(x);
        currentPoint.setY(y);
    }

    @Override
    public void quadTo4(float controlX, float controlY, float endX, float endY) {
        // Advances currentPoint to the curve end, so a lineTo right after a curve is compared
        // against the end of the curve.
        path.append(PathItem.quadTo(controlX, controlY, endX, endY));
        currentPoint.setX(endX);
        currentPoint.setY(endY);
    }

    @Override
    public void curveTo4(float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY) {
        path.append(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, endX, endY));
        currentPoint.setX(endX);
        currentPoint.setY(endY);
    }

    @Override
    public void closePath4() {
        path.append(PathItem.close());
    }

    @Override
    public void done() {
    }

    /**
     * Replays the source shape through a fresh builder and returns the collected items in source
     * order.
     */
    public static Path2 buildPath(GraphicsPath2 source) {
        PathBuilder builder = new PathBuilder();
        PathSink.drawShape(source, builder);
        return builder.getPath();
    }

}
