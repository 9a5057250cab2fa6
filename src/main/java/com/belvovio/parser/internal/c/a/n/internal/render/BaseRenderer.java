/*
 * Walks shapes as a ShapeVisitor and builds them into one GraphicsPath2. Each visited group starts
 * a new path from its depth, and a closed border closes the open figure when it is left. Polylines
 * are added as point arrays. A quad whose corners collapse to one point becomes a straight line,
 * while every other quad becomes a Bézier. The finished path is read through getCanvas.
 */
package com.belvovio.parser.internal.c.a.n.internal.render;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Quadrilateral;
import com.belvovio.parser.internal.c.a.n.internal.content.ShapeVisitor;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class BaseRenderer extends ShapeVisitor {
    private static final int EXPONENT = 2;
    /**
     * Null until the first visitStyle, so a group visit must come before any border, polyline or
     * quad.
     */
    private GraphicsPath2 canvas;

    @Override
    public void visitStyle(final GroupNode style) {
        // Replaces the current path reference without disposing it; a subclass that still needs
        // the earlier path must save it first, as GroupRenderer does.
        this.canvas = new GraphicsPath2(style.getDepth());
    }

    @Override
    public void visitBorder(final PathNode curve) {
        this.canvas.markDirty();
    }


    @Override
    public void leaveBorder(final PathNode curve) {
        // Only closed curves close the figure, and only if a figure is still open.
        if (curve.isClosed()) {
            this.canvas.closeFigureIfOpen();
        }
    }


    @Override
    public void visitPolyline(final PolylineNode polyline) {
        final PointF2[] points;
        final PointF2 first;

        points = new PointF2[polyline.getPoints().size()];
        polyline.getPoints().toArray(points);
        // For example, points (3,4), (3,4), (3,4) become (3,4), (3,4), (3.5,4). A polyline with
        // fewer than two points skips the check and is added as is.
        if (points != null && points.length > 1) {
            boolean closed;

            closed = true;
            first = points[0].copy();
            // A polyline counts as closed only when every later point sits on the first. Then the
            // last point is moved 0.5 to the right of the first so the path does not close exactly
            // on itself.
            for (int i = 1; i < points.length; i++) {
                if (!PointF2.sameLocation(first, points[i])) {
                    closed = false;
                    break;
                }
            }

            if (closed) {
                points[points.length - 1] = new PointF2(first.getX() + 0.5f, first.getY());
            }
        }

        this.canvas.addPolyline(points);
    }

    @Override
    public void visitQuad(final Quadrilateral quad) {
        // When every consecutive pair of corners matches on both coordinates after
        // FloatMath.roundTo with 2, the curve has collapsed, so a line from the first to the
        // fourth corner is added instead.
        if (FloatMath.roundTo((double) quad.getCorners().first().getX(), 2) == FloatMath.roundTo((double) quad.getCorners().second().getX(), 2)
                && FloatMath.roundTo((double) quad.getCorners().first().getY(), 2) == FloatMath.roundTo((double) quad.getCorners().second().getY(), 2)
                && FloatMath.roundTo((double) quad.getCorners().second().getX(), 2) == FloatMath.roundTo((double) quad.getCorners().third().getX(), 2)
                && FloatMath.roundTo((double) quad.getCorners().second().getY(), 2) == FloatMath.roundTo((double) quad.getCorners().third().getY(), 2)
                && FloatMath.roundTo((double) quad.getCorners().third().getX(), 2) == FloatMath.roundTo((double) quad.getCorners().fourth().getX(), 2)
                && FloatMath.roundTo((double) quad.getCorners().third().getY(), 2) == FloatMath.roundTo((double) quad.getCorners().fourth().getY(), 2)) {
            this.canvas.addLine(quad.getCorners().first().copy(), quad.getCorners().fourth().copy());
            return;
        }

        // Otherwise all four corners go to addBezier in corner order.
        this.canvas.addBezier(quad.getCorners().first().copy(), quad.getCorners().second().copy(), quad.getCorners().third().copy(), quad.getCorners().fourth().copy());
    }

    public GraphicsPath2 getCanvas() {
        return canvas;
    }

    protected void setCanvas(final GraphicsPath2 canvas) {
        this.canvas = canvas;
    }

    @Override
    public void dispose() {
        // Null-checked because no group may have been visited.
        if (this.canvas != null) {
            this.canvas.dispose();
        }
    }

}
