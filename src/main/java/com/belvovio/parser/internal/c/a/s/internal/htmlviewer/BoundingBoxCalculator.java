/*
 * Finds the axis-aligned box around a text path by visiting its polyline and Bézier parts and
 * widening four running extremes with each point. computeBounds creates a fresh calculator on
 * every call, so no state carries over between items.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

/// <summary>
/// Computes item's bounding box.
/// </summary>
public class BoundingBoxCalculator extends ElementVisitor {
    /**
     * The extremes start at zero rather than at the first point, so the result always includes the
     * origin: points (5,5) and (10,20) give x 0, y 0, width 10 and height 20.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    private BoundingBoxCalculator() {
    }

    /// <summary>
    /// Calculates the bounds.
    /// </summary>
    /// <param name="item">The item.</param>
    public static RectangleF2 computeBounds(TextPath item) {
        BoundingBoxCalculator calculator = new BoundingBoxCalculator();
        calculator.accept((BaseItem) item);
        return new RectangleF2(calculator.minX, calculator.minY, calculator.maxX - calculator.minX, calculator.maxY - calculator.minY);
    }

    @Override
    public void visitGroup(PolylinePath polyline) {
        int i = 0;
        while (i < polyline.getPoints().size()) {
            PointF2 current = (PointF2) polyline.getPoints().get_Item(i);
            visitFrame(current.copy().copy());
            i++;
        }
    }

    @Override
    public void visitShape(BezierPath shape) {
        // Control points are counted along with the ends, so the box covers the whole control
        // polygon and therefore the curve, though it can be larger than the curve itself.
        visitFrame(shape.getCurve().getStart().copy());
        visitFrame(shape.getCurve().getControl1().copy());
        visitFrame(shape.getCurve().getControl2().copy());
        visitFrame(shape.getCurve().getEnd().copy());
    }

    private void visitFrame(PointF2 point) {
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
