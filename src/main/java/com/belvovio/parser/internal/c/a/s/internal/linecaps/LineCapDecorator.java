/*
 * Draws a cap by building an ArcSweep between two bounds vectors and replaying its path at the
 * margin origin. drawRun and drawSpan use the arrow side to choose whether the vectors are passed
 * as stored or negated, and the two entry points make opposite choices for the same side.
 * drawSegment builds each sweep from the EllipseAxes held by the decorator. It hands the sweep's
 * path and reversal flag to strokeOutline, which forwards every item through a translating
 * PathConsumer.
 */
package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.paths.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer;
import com.belvovio.parser.internal.c.a.s.internal.geometry6.ArcSweep;
import com.belvovio.parser.internal.c.a.s.internal.geometry6.EllipseAxes;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.curves.arrow.ArrowSide;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

public class LineCapDecorator implements RunDrawer {
    /**
     * Built once in the constructor and shared by every ArcSweep this decorator creates.
     */
    private final EllipseAxes transform;

    // Constructor: builds the internal EllipseAxes transform.
    public LineCapDecorator(float size, AffineTransform matrix) {
        this.transform = new EllipseAxes(size, matrix);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    // Draws the cap at the start of a run.
    public void drawRun(PathConsumer output, MarginData data, ArrowSide side) {
        // On a run, LEFT keeps the bounds as stored. Any other side, including null, negates both
        // vectors and flips the cap through the origin.
        if (side == ArrowSide.LEFT) {
            drawSegment(output, data.origin.getX(), data.origin.getY(), data.bounds.ax, data.bounds.ay, data.bounds.bx, data.bounds.by);
        } else {
            drawSegment(output, data.origin.getX(), data.origin.getY(), -data.bounds.ax, -data.bounds.ay, -data.bounds.bx, -data.bounds.by);
        }
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer
    // Draws the cap at the end of a span.
    public void drawSpan(PathConsumer output, MarginData data, ArrowSide side) {
        // Mirror of drawRun: here LEFT negates the vectors and any other side keeps them.
        if (side == ArrowSide.LEFT) {
            drawSegment(output, data.origin.getX(), data.origin.getY(), -data.bounds.ax, -data.bounds.ay, -data.bounds.bx, -data.bounds.by);
        } else {
            drawSegment(output, data.origin.getX(), data.origin.getY(), data.bounds.ax, data.bounds.ay, data.bounds.bx, data.bounds.by);
        }
    }

    // Builds the arc for the given axes and replays it at the origin.
    protected void drawSegment(PathConsumer output, float originX, float originY, float ax, float ay, float bx, float by) {
        // The final ArcSweep argument is always false here. isReversed on the sweep then decides
        // the iteration order in strokeOutline.
        ArcSweep arcSweep = new ArcSweep(this.transform, ax, ay, bx, by, false);
        strokeOutline(output, originX, originY, arcSweep.isReversed(), arcSweep.getPath());
    }

    // Replays every PathItem from the resolved Path2 into the PathConsumer, translated by (dx, dy),
    // optionally iterating in reverse order.
    private void strokeOutline(final PathConsumer output, final float dx, final float dy, boolean reversed, Path2 path) {
        // Shifts every coordinate by (dx, dy). For example, with origin (10, 5), a lineTo4(2, 3)
        // reaches the output as lineTo4(12, 8).
        PathConsumer translator = new PathConsumer() {
            @Override // com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer
            public void moveTo(float x, float y) {
                output.moveTo(dx + x, dy + y);
            }

            @Override // com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer
            public void lineTo4(float x, float y) {
                output.lineTo4(dx + x, dy + y);
            }

            @Override // com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer
            public void curveTo4(float cx1, float cy1, float cx2, float cy2, float ex, float ey) {
                output.curveTo4(dx + cx1, dy + cy1, dx + cx2, dy + cy2, dx + ex, dy + ey);
            }

            @Override // com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer
            public void quadTo4(float cx, float cy, float ex, float ey) {
                output.quadTo4(dx + cx, dy + cy, dx + ex, dy + ey);
            }

            // Close requests are not forwarded, so replaying the arc never closes the consumer's
            // current outline.
            @Override // com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer
            public void closePath4() {
            }

            // done is not forwarded either, so the output stays open for the caller's further
            // segments.
            @Override // com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer
            public void done() {
            }
        };
        // A reversed sweep is read last to first, so the arc is emitted in the opposite direction.
        Iterator<PathItem> it = reversed ? path.reverseIterator() : path.iterator();
        while (it.hasNext()) {
            // Each item writes itself into the translator, which passes it on shifted to the
            // origin.
            it.next().emitTo(translator);
        }
    }
}
