package com.belvovio.parser.internal.drawing.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.FigurePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Collects the geometry of one frame into a GraphicsPath2 as the visitor walks its figures,
 * polylines and curves.
 */
public class PathPainter extends ElementVisitor {
    private GraphicsPath2 pathBuilder;

    @Override
    public void endFrame(TextPath frame) {
        // Each frame starts a fresh path, so figures from an earlier frame never leak into this
        // one. The frame index is passed to the path constructor.
        pathBuilder = new GraphicsPath2(frame.getIndex());
    }

    @Override
    public void visitNote(FigurePath note) {
        // Starts a new figure so the note's segments are not joined to the previous figure.
        pathBuilder.markNewFigure();
    }

    @Override
    public void endNote(FigurePath note) {
        // Only closed notes get a closing segment back to their start point.
        if (note.getClosed()) {
            pathBuilder.closeOpenFigure();
        }
    }

    @Override
    public void visitGroup(PolylinePath group) {
        // A point list of length zero or one is handed to addLines unchanged.
        PointF2[] points = group.getPoints().toArray(new PointF2[0]);
        if (points != null && points.length > 1) {
            // The first point is compared with every later point. If any differs, the polyline
            // has extent and is left as is.
            boolean needsClose = true;
            PointF2 first = points[0].copy();
            for (int i = 1; i < points.length; i++) {
                if (!PointF2.isEqual(first, points[i])) {
                    needsClose = false;
                    break;
                }
            }
            if (needsClose) {
                // When all points coincide, the last point is replaced by one half a unit right
                // of the first point, so the polyline is not degenerate. For example, with first
                // (10, 20) the last point becomes (10.5, 20).
                points[points.length - 1] = new PointF2(first.getX() + 0.5f, first.getY());
            }
        }
        pathBuilder.addLines(points);
    }

    @Override
    public void visitShape(BezierPath shape) {
        // A curve whose control points all coincide (to two decimals) is drawn as a straight line
        if (MathHelper.round(shape.getCurve().getPoint1().getX(), 2) == MathHelper.round(shape.getCurve().getPoint2().getX(), 2) &&
                MathHelper.round(shape.getCurve().getPoint1().getY(), 2) == MathHelper.round(shape.getCurve().getPoint2().getY(), 2) &&
                MathHelper.round(shape.getCurve().getPoint2().getX(), 2) == MathHelper.round(shape.getCurve().getPoint3().getX(), 2) &&
                MathHelper.round(shape.getCurve().getPoint2().getY(), 2) == MathHelper.round(shape.getCurve().getPoint3().getY(), 2) &&
                MathHelper.round(shape.getCurve().getPoint3().getX(), 2) == MathHelper.round(shape.getCurve().getPoint4().getX(), 2) &&
                MathHelper.round(shape.getCurve().getPoint3().getY(), 2) == MathHelper.round(shape.getCurve().getPoint4().getY(), 2)) {
            pathBuilder.addLine(shape.getCurve().getPoint1().copy(), shape.getCurve().getPoint4().copy());
            return;
        }
        // Points are copied, so the path never shares point objects with the layout curve.
        pathBuilder.addBezier(shape.getCurve().getPoint1().copy(), shape.getCurve().getPoint2().copy(), shape.getCurve().getPoint3().copy(), shape.getCurve().getPoint4().copy());
    }

    public final GraphicsPath2 getPathBuilder() {
        return pathBuilder;
    }

    protected final void setPathBuilder(GraphicsPath2 value) {
        pathBuilder = value;
    }
}
