/*
 * Traces an ellipse-like outline around a margin origin as two cubic Bezier arcs, either as a
 * closed subpath on a PathConsumer or as curve segments added to a PathWriter's current path. Each
 * entry point reads the origin and the dx1, dy1, dx2, dy2 offsets of the margin bounds. The fill
 * variants negate all four offsets, which mirrors the shape through the origin, while the stroke
 * variants use them unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.graphics.arrows.ArrowSide;

public class EllipsePathWriter implements PathRenderer {
    @Override
    public void fillPath(PathConsumer pathConsumer, MarginData marginData, ArrowSide arrowSide) {
        appendEllipseCurves(pathConsumer, marginData.origin.getX(), marginData.origin.getY(), -marginData.bounds.dx1, -marginData.bounds.dy1, -marginData.bounds.dx2, -marginData.bounds.dy2);
    }

    @Override
    public void strokePath(PathConsumer pathConsumer, MarginData marginData, ArrowSide arrowSide) {
        appendEllipseCurves(pathConsumer, marginData.origin.getX(), marginData.origin.getY(), marginData.bounds.dx1, marginData.bounds.dy1, marginData.bounds.dx2, marginData.bounds.dy2);
    }

    @Override
    public void fillPath(PathWriter pathWriter, MarginData marginData, ArrowSide arrowSide) {
        // Fill on a PathWriter negates the offsets and emits the segments through the reversed
        // curve calls, where the stroke variant below emits forward curves.
        appendEllipseCurvesTo(pathWriter, marginData.origin.getX(), marginData.origin.getY(), -marginData.bounds.dx1, -marginData.bounds.dy1, -marginData.bounds.dx2, -marginData.bounds.dy2, true);
    }

    @Override
    public void strokePath(PathWriter pathWriter, MarginData marginData, ArrowSide arrowSide) {
        appendEllipseCurvesTo(pathWriter, marginData.origin.getX(), marginData.origin.getY(), marginData.bounds.dx1, marginData.bounds.dy1, marginData.bounds.dx2, marginData.bounds.dy2, false);
    }

    // Two quarter-circle Bezier arcs; 0.5522848 is the cubic approximation factor for a circle.
    private void appendEllipseCurves(PathConsumer pathConsumer, float f, float f2, float f3, float f4, float f5, float f6) {
        // The first arc runs from origin plus (f3, f4) to origin plus (-f4, f3), the start offset
        // turned a quarter turn; for origin (0, 0), f3 = 1 and f4 = 0 it goes from (1, 0) to (0,
        // 1) with control points (1, 0.5522848) and (0.5522848, 1).
        pathConsumer.moveTo(f + f3, f2 + f4);
        pathConsumer.curveTo4(f + f3 + ((-f4) * 0.5522848f), f2 + f4 + (f3 * 0.5522848f), (f - f4) + (f3 * 0.5522848f), f2 + f3 + (f4 * 0.5522848f), f - f4, f2 + f3);
        pathConsumer.curveTo4(f + f6 + (0.5522848f * f5), (f2 - f5) + (0.5522848f * f6), f + f5 + (0.5522848f * f6), f2 + f6 + ((-f5) * 0.5522848f), f + f5, f2 + f6);
        // Closing joins the end of the second arc, origin plus (f5, f6), back to the moveTo start.
        pathConsumer.closePath4();
    }

    /**
     * There is no moveTo or closePath here, so the PathWriter must already hold a current point
     * for the first curve to start from.
     */
    private void appendEllipseCurvesTo(PathWriter pathWriter, float f, float f2, float f3, float f4, float f5, float f6, boolean z) {
        if (z) {
            pathWriter.curveToReversed(f + f3 + ((-f4) * 0.5522848f), f2 + f4 + (f3 * 0.5522848f), (f - f4) + (f3 * 0.5522848f), f2 + f3 + (f4 * 0.5522848f), f - f4, f2 + f3);
            pathWriter.curveToReversed(f + f6 + (0.5522848f * f5), (f2 - f5) + (0.5522848f * f6), f + f5 + (0.5522848f * f6), f2 + f6 + ((-f5) * 0.5522848f), f + f5, f2 + f6);
        } else {
            pathWriter.curveTo(f + f3 + ((-f4) * 0.5522848f), f2 + f4 + (f3 * 0.5522848f), (f - f4) + (f3 * 0.5522848f), f2 + f3 + (f4 * 0.5522848f), f - f4, f2 + f3);
            pathWriter.curveTo(f + f6 + (0.5522848f * f5), (f2 - f5) + (0.5522848f * f6), f + f5 + (0.5522848f * f6), f2 + f6 + ((-f5) * 0.5522848f), f + f5, f2 + f6);
        }
    }
}
