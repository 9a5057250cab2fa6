/*
 * Builds a straight-line cap from margin data: a closed triangle on a PathConsumer, or a single
 * segment added to a PathWriter's current path. Fill variants negate the bounds offsets and stroke
 * variants use them unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.graphics.arrows.ArrowSide;

public class LinePathWriter implements PathRenderer {
    @Override
    public void fillPath(PathConsumer pathConsumer, MarginData marginData, ArrowSide arrowSide) {
        appendLineCurves(pathConsumer, marginData.origin.getX(), marginData.origin.getY(), -marginData.bounds.dx1, -marginData.bounds.dy1, -marginData.bounds.dx2, -marginData.bounds.dy2);
    }

    @Override
    public void strokePath(PathConsumer pathConsumer, MarginData marginData, ArrowSide arrowSide) {
        appendLineCurves(pathConsumer, marginData.origin.getX(), marginData.origin.getY(), marginData.bounds.dx1, marginData.bounds.dy1, marginData.bounds.dx2, marginData.bounds.dy2);
    }

    @Override
    public void fillPath(PathWriter pathWriter, MarginData marginData, ArrowSide arrowSide) {
        // Only dx1 and dy1 reach the PathWriter path; dx2 and dy2 are not passed on.
        appendLineCurvesTo(pathWriter, marginData.origin.getX(), marginData.origin.getY(), -marginData.bounds.dx1, -marginData.bounds.dy1, true);
    }

    @Override
    public void strokePath(PathWriter pathWriter, MarginData marginData, ArrowSide arrowSide) {
        appendLineCurvesTo(pathWriter, marginData.origin.getX(), marginData.origin.getY(), marginData.bounds.dx1, marginData.bounds.dy1, false);
    }

    private void appendLineCurves(PathConsumer pathConsumer, float f, float f2, float f3, float f4, float f5, float f6) {
        // The triangle corners are origin plus (f3, f4), origin plus that offset turned a quarter
        // turn (-f4, f3), and origin plus (f5, f6); closePath4 draws the third side.
        pathConsumer.moveTo(f + f3, f2 + f4);
        pathConsumer.lineTo4(f - f4, f2 + f3);
        pathConsumer.lineTo4(f + f5, f2 + f6);
        pathConsumer.closePath4();
    }

    private void appendLineCurvesTo(PathWriter pathWriter, float f, float f2, float f3, float f4, boolean z) {
        if (z) {
            // With origin (5, 5), dx1 = 2 and dy1 = 0, stroke lines to (5, 7), while fill, after
            // negation, lines in reverse to (5, 3).
            pathWriter.lineToReversed(f - f4, f2 + f3);
        } else {
            pathWriter.lineTo(f - f4, f2 + f3);
        }
    }
}
