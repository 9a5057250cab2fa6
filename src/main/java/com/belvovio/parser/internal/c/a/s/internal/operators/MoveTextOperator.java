/*
 * Turns the two numeric operands into a page point and records it as the drawer's pending path
 * position. The point goes through the current pen matrix, then has its Y axis flipped against
 * resources.measure().
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathSink;
import com.belvovio.parser.internal.rendering.state.Measurable;

public class MoveTextOperator implements ContentOperator {
    private final GraphicsStateAccessor graphicsState;
    private final PathSink drawer;
    private final Measurable resources;

    public MoveTextOperator(GraphicsStateAccessor graphicsState, PathSink drawer, Measurable resources) {
        this.graphicsState = graphicsState;
        this.drawer = drawer;
        this.resources = resources;
    }

    @Override
    public final void execute(Operator2 oper, List<PdfObject> operands) {
        // A null list or fewer than two operands leaves the drawer untouched; operands that are
        // not PdfNumber fail the cast.
        if (operands == null || operands.size() < 2) return;

        PdfNumber tx = (PdfNumber) operands.get_Item(0);
        PdfNumber ty = (PdfNumber) operands.get_Item(1);
        PointF2 tz = MatrixHelper.transformPoint(tx.getFloat(), ty.getFloat(), graphicsState.getTransform().getPen()).getPoint();
        // With measure() returning 792 and a transformed Y of 100, the stored Y is 692.
        tz.setY(resources.measure() - tz.getY());
        drawer.setPendingPath(tz.toPointF());
    }
}
