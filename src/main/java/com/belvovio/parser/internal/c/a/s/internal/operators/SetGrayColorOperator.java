/*
 * Turns one gray level into a fill color whose red, green and blue all hold the same scaled value,
 * with alpha taken from the page matrix. The changed state is then written back through the
 * accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

/**
 * Sets the fill color from a gray level operand in the range 0-1.
 */
public class SetGrayColorOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetGrayColorOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public final void execute(Operator2 anOperator, List<PdfObject> operands) {
        GraphicsState2 state = this.context.getTransform();
        // The first operand must be a PdfNumber, because it is read with no size or type check.
        float grayValue = ((PdfNumber) operands.get_Item(0)).getFloat();

        // A level of 0.2 gives 51, so the fill color becomes (51, 51, 51).
        int color = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(grayValue * 255)), 14);
        state.setFillColor((Color2.fromArgb((state.getPageMatrix().getAlpha() & 0xff), color, color, color)).toColorValue());
        this.context.setTransform(state);
    }
}
