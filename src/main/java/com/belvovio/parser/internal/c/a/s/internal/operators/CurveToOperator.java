/*
 * Adds a three-point curve segment to the shared path sink. Each operand pair is mapped through
 * the current pen matrix, flipped vertically against the page measure, converted with toPoint and
 * then passed to curveTo. The flip reads pageSize.measure() when the call runs. For example, a
 * transformed y of 100 on a page measuring 792 becomes 692. MoveToOperator uses the same steps, so
 * points from both operators stay in one coordinate space.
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

public class CurveToOperator implements ContentOperator {
    private final GraphicsStateAccessor context;
    private final PathSink path;
    /**
     * Supplies the value that each transformed y is subtracted from.
     */
    private final Measurable pageSize;

    public CurveToOperator(GraphicsStateAccessor context, PathSink path, Measurable pageSize) {
        this.context = context;
        this.path = path;
        this.pageSize = pageSize;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // With fewer than six operands no segment is added at all. Operands after index 5 are
        // ignored.
        if (operands == null || operands.size() < 6) {
            return;
        }

        PdfNumber x1 = (PdfNumber)operands.get_Item(0);
        PdfNumber y1 = (PdfNumber)operands.get_Item(1);
        PdfNumber x2 = (PdfNumber)operands.get_Item(2);
        PdfNumber y2 = (PdfNumber)operands.get_Item(3);
        PdfNumber x3 = (PdfNumber)operands.get_Item(4);
        PdfNumber y3 = (PdfNumber)operands.get_Item(5);
        // each point's y is measured from the other edge of the page
        PointF first = MatrixHelper.transformPoint(x1.getFloat(), y1.getFloat(), this.context.getTransform().getPen()).toPointF2();
        // The pen matrix is read again for each point, so all three points share one matrix only
        // while nothing changes it during this call.
        first.setY(this.pageSize.measure() - first.getY());
        PointF second = MatrixHelper.transformPoint(x2.getFloat(), y2.getFloat(), this.context.getTransform().getPen()).toPointF2();
        second.setY(this.pageSize.measure() - second.getY());
        PointF third = MatrixHelper.transformPoint(x3.getFloat(), y3.getFloat(), this.context.getTransform().getPen()).toPointF2();
        third.setY(this.pageSize.measure() - third.getY());
        // toPoint runs after the flip, so any rounding it does applies to the flipped coordinates.
        this.path.curveTo(first.toPoint(), second.toPoint(), third.toPoint());
    }
}
