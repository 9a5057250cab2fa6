/*
 * Starts a new subpath in the shared path sink at one operand point. The point is mapped through
 * the current pen matrix and flipped against the page measure, in the same way as CurveToOperator.
 * There is no operand count check, so null operands or fewer than two fail when they are accessed
 * rather than being skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.core.internal.drawing.PointF;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;
import com.belvovio.parser.internal.rendering.state.Measurable;

public class MoveToOperator implements ContentOperator {
    private final GraphicsStateAccessor context;
    private final PathSink path;
    private final Measurable pageSize;

    public MoveToOperator(GraphicsStateAccessor context, PathSink path, Measurable pageSize) {
        this.context = context;
        this.path = path;
        this.pageSize = pageSize;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // Operands 0 and 1 must be PdfNumber instances, or the cast throws. Any further operands
        // are ignored.
        PdfNumber x = (PdfNumber)operands.get_Item(0);
        PdfNumber y = (PdfNumber)operands.get_Item(1);
        PointF point = MatrixHelper.transformPoint(x.getFloat(), y.getFloat(), this.context.getTransform().getPen()).toPointF2();
        // y is measured from the other edge of the page
        point.setY(this.pageSize.measure() - point.getY());
        // Example: with an identity pen matrix and a page measure of 792, operands 72 720 reach
        // moveTo as (72, 72), after toPoint conversion.
        this.path.moveTo(point.toPoint());
    }
}
