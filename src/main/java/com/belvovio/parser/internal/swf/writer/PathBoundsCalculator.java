package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;

/**
 * The Class PathBoundsCalculator.
 */
public class PathBoundsCalculator extends ElementVisitor {
    /**
     * The min X.
     */
    private float minX;

    /**
     * The min Y.
     */
    private float minY;

    /**
     * The max X.
     */
    private float maxX;

    /**
     * The max Y.
     */
    private float maxY;

    /**
     * Initializes a new instance of the {@link PathBoundsCalculator} class.
     */
    private PathBoundsCalculator() {
    }

    /**
     * Computes the bounds for the specified path.
     *
     * @param node The node.
     * @return The calculated bounds.
     */
    public static RectangleF2 computeBounds(AnnotationNode node) {
        // All extremes start at 0, so the result always includes the origin. Points at (5,5) and
        // (10,10), for example, give a rectangle from 0,0 that is 10 by 10.
        PathBoundsCalculator calculator = new PathBoundsCalculator();
        node.accept(calculator);
        return new RectangleF2(calculator.minX, calculator.minY, calculator.maxX - calculator.minX, calculator.maxY - calculator.minY);
    }

    /**
     * Visit poly line segment.
     *
     * @param seg The segment
     */

    @Override
    public void visitPolyLineSegment(PolyLineSegment seg) {
        for (int i = 0; i < seg.getPoints().size(); i++) {
            includePoint(((PointF2) seg.getPoints().get(i)).copy().copy());
        }
    }

    /**
     * Visit bezier segment.
     *
     * @param seg The seg.
     */
    @Override
    public void visitBezierSegment(BezierSegment seg) {
        // The bezier control points are included too, so the bounds may be larger than the curve
        // itself.
        includePoint(seg.getCurve().getStart().copy());
        includePoint(seg.getCurve().getControl1().copy());
        includePoint(seg.getCurve().getControl2().copy());
        includePoint(seg.getCurve().getEnd().copy());
    }

    /**
     * Includes the point in bounds.
     *
     * @param point The point.
     */
    private void includePoint(PointF2 point) {
        if (point.getX() > maxX) {
            maxX = point.getX();
        }
        if (point.getY() > maxY) {
            maxY = point.getY();
        }

        if (point.getX() < minX) {
            minX = point.getX();
        }
        if (point.getY() < minY) {
            minY = point.getY();
        }
    }
}
