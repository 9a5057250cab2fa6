/*
 * Draws an elliptical arc end by asking ArcPath for an arc between the two side vectors, using the
 * EllipseParameters built from t and the graphics transform. draw and drawOutline decide from the
 * side whether the vectors are passed as given or negated, and each makes the opposite choice to
 * the other. The arc's items are replayed into the caller's sink, shifted to the filter's start
 * point, and walked backwards when ArcPath reports a clockwise arc. Nothing is closed or finished
 * here, so the arc joins whatever subpath the sink already has open.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.graphics.render.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.c.a.b.internal.painting.Painter;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.shared.drawing.awt.internal.pathgeometry.ArcPath;
import com.belvovio.parser.internal.shared.drawing.awt.internal.pathgeometry.EllipseParameters;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lines.LineFilter;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class TransformedEndRenderer implements Painter {

    public TransformedEndRenderer(float t, AffineTransform graphicsTransform) {
        this.parameters = new EllipseParameters(t, graphicsTransform);
    }

    @Override
    public void draw(PathSink path, LineFilter filter, LineSegment2.Side side) {
        if (side == LineSegment2.Side.LEFT) {
            this.drawTransformed(path, filter.start.getX(), filter.start.getY(), filter.coords.x1, filter.coords.y1, filter.coords.x2, filter.coords.y2);
        } else {
            // Any side other than LEFT negates both vectors; for coords (1, 0) and (0, 1), the arc
            // is built from (-1, 0) and (0, -1).
            this.drawTransformed(path, filter.start.getX(), filter.start.getY(), -filter.coords.x1, -filter.coords.y1, -filter.coords.x2, -filter.coords.y2);
        }
    }

    @Override
    public void drawOutline(PathSink b, LineFilter filter, LineSegment2.Side side) {
        if (side == LineSegment2.Side.LEFT) {
            // The outline uses the opposite sign choice to draw for the same side.
            this.drawTransformed(b, filter.start.getX(), filter.start.getY(), -filter.coords.x1, -filter.coords.y1, -filter.coords.x2, -filter.coords.y2);
        } else {
            this.drawTransformed(b, filter.start.getX(), filter.start.getY(), filter.coords.x1, filter.coords.y1, filter.coords.x2, filter.coords.y2);
        }
    }

    protected void drawTransformed(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {
        // ArcPath is built around the origin; the midpoint offset is added only while replaying.
        ArcPath path = new ArcPath(this.parameters, n0, n1, p0, p1, false);
        this.drawSubpaths(b, midX, midY, path.isClockwise(), path.getPath());
    }

    // Replays the path items into the target, offset by (x, y); close and finish are not forwarded.
    private void drawSubpaths(PathSink target, float x, float y, boolean reverse, PathData data) {

        // The wrapper adds the captured (x, y) to every point, so the arc lands around the
        // filter's start point.
        PathSink subSink = new PathSink() {

            @Override
            public void moveTo(float x1, float y1) {
                target.moveTo(x + x1, y + y1);
            }

            @Override
            public void lineTo(float x1, float y1) {
                target.lineTo(x + x1, y + y1);
            }

            @Override
            public void quadTo2(float x1, float y1, float x2, float y2) {
                target.quadTo2(x + x1, y + y1, x + x2, y + y2);
            }

            @Override
            public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3) {
                target.curveTo2(x + x1, y + y1, x + x2, y + y2, x + x3, y + y3);
            }

            @Override
            public void finish() {
            }

            @Override
            public void closePath2() {
            }
        };

        // Only the order in which items are dispatched is reversed; each item itself is dispatched
        // as is.
        Iterator<PathItem> iter = reverse ? data.descendingIterator() : data.iterator();
        while (iter.hasNext()) {
            iter.next().dispatch(subSink);
        }
    }

    private final EllipseParameters parameters;
}
