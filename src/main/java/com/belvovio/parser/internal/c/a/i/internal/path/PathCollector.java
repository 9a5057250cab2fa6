/*
 * Acts as a PathVisitor that copies each walked command into a PathItemList, dropping line
 * commands that would not move the current point. collect is the entry point: it walks a
 * GraphicsPath2 with a fresh collector and returns the list. lastPoint is the state shared between
 * consecutive callbacks.
 */
package com.belvovio.parser.internal.c.a.i.internal.path;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathVisitor;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathWalker;

public class PathCollector implements PathVisitor {
    private final PathItemList path;
    /**
     * Moves, lines and curves update this point, so a following line is
     * compared with the end point of the previous command.
     */
    public final PointF2 lastPoint;

    public PathCollector() {
        path = new PathItemList();
        lastPoint = new PointF2();
    }

    public PathItemList getPath() {
        return this.path;
    }

    @Override
    public void moveTo(float x, float y) {
        path.addLast(PathItem.moveTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // A line ending within 1e-7 of the previous end point is skipped entirely and lastPoint
        // stays unchanged. As a result, repeated points in the source never become zero-length
        // segments.
        if (GeometryUtils.nearlyEqual(lastPoint, new PointF2(x, y), 0.0000001f)) {
            return;
        }
        path.addLast(PathItem.lineTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void quadTo(float controlX, float controlY, float x1, float y1) {
        path.addLast(PathItem.quadTo(controlX, controlY, x1, y1));
        lastPoint.setX(x1);
        lastPoint.setY(y1);
    }

    @Override
    public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
        path.addLast(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, x2, y2));
        lastPoint.setX(x2);
        lastPoint.setY(y2);
    }

    /**
     * Close leaves lastPoint alone, so a line after it is still compared with the last drawn
     * point.
     */
    @Override
    public void closePath() {
        path.addLast(PathItem.close());
    }

    @Override
    public void end() {
    }

    public static PathItemList collect(GraphicsPath2 source) {
        PathCollector collector = new PathCollector();
        PathWalker.walk(source, collector);
        return collector.getPath();
    }
}
