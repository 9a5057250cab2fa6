package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;
import com.belvovio.parser.internal.c.a.s.internal.curves.arrow.ArrowSide;

import java.awt.geom.AffineTransform;

/**
 * Base for caps whose tip lies on a Conic built from the size and the matrix; each drawShape
 * receives the origin, u, v and the direction (dx, dy).
 */
public abstract class DirectedPathShape implements RunDrawer {
    private final Conic shapeTransform;

    protected abstract void drawShape(PathConsumer po, float ux, float uy, float vx, float vy, float ex, float ey, float dx, float dy, boolean reverse);

    protected boolean isMultiSegment() {
        return false;
    }

    // Protected constructor: creates the Conic shape transform from shapeSize and matrix.
    protected DirectedPathShape(float shapeSize, AffineTransform matrix) {
        this.shapeTransform = Conic.fromTransform(shapeSize, matrix);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    // Main rendering entry point: checks the multi-segment flag and iterates compound margins.
    public void drawRun(PathConsumer po, MarginData margin, ArrowSide side) {
        // Compound margins are split only when the subclass opts in through isMultiSegment;
        // otherwise the whole margin is drawn as one.
        if (isMultiSegment() && margin.isCompound()) {
            for (MarginData subTri : margin.getCompoundMargins()) {
                drawNormal(po, subTri);
            }
            return;
        }
        drawNormal(po, margin);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    // Rendering entry point for span: checks the multi-segment flag and draws each compound margin reversed.
    public void drawSpan(PathConsumer po, MarginData margin, ArrowSide side) {
        if (isMultiSegment() && margin.isCompound()) {
            for (MarginData subTri : margin.getCompoundMargins()) {
                drawReversed(po, subTri);
            }
            return;
        }
        drawReversed(po, margin);
    }

    // Forward rendering: delegates to drawShape with reverse=false.
    private void drawNormal(PathConsumer po, MarginData margin) {
        drawShape(po, margin.origin.getX(), margin.origin.getY(), margin.bounds.ax, margin.bounds.ay, margin.bounds.bx, margin.bounds.by, margin.end.getX(), margin.end.getY(), false);
    }

    // Reversed rendering: delegates to drawShape with reverse=true.
    private void drawReversed(PathConsumer po, MarginData margin) {
        drawShape(po, margin.origin.getX(), margin.origin.getY(), margin.bounds.ax, margin.bounds.ay, margin.bounds.bx, margin.bounds.by, margin.end.getX(), margin.end.getY(), true);
    }

    // Finds the intersections of the line (0,0) -> (x, y) with the Conic transform.
    // Returns the first or second intersection point based on angle and direction.
    protected PointF2 computeEndPoint(float x, float y, boolean reverse) {
        // The line runs from the local origin, so the intersections are offsets that callers add
        // to the origin.
        Line2 line = new Line2(new PointF2(0.0f, 0.0f), new PointF2(x, y));
        PointF2[] intersections = this.shapeTransform.intersectLine(line);
        // intersectLine must return at least two points; with fewer, this or the [1] access
        // throws.
        PointF2 selected = intersections[0];
        float angle = (float) Math.toDegrees(AngleCalculator.computeAngle(selected.getX(), selected.getY(), x, y));
        // Without reverse, the second hit is chosen when the first lies within 90 degrees of (x,
        // y); with reverse, when it does not.
        if ((reverse && (-90.0f >= angle || angle >= 90.0f)) || (!reverse && (-90.0f < angle && angle < 90.0f))) {
            selected = intersections[1];
        }
        return selected;
    }
}
