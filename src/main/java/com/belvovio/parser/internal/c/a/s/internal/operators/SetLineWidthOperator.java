/*
 * Reads an integer from the first operand, converts it with PathValues.fromInt and stores it as
 * the line join of the graphics state. The state is then written back through the accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathValues;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

public class SetLineWidthOperator implements ContentOperator {

    private final GraphicsStateAccessor context;

    public SetLineWidthOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // A null or empty list returns without touching the state.
        if (operands == null || operands.size() < 1) {
            return;
        }

        GraphicsState2 state = context.getTransform();
        // The operand is cast to PdfNumber without a type check and truncated by getInt, so a
        // non-number fails with a ClassCastException.
        state.setLineJoin(PathValues.fromInt(((PdfNumber) operands.get_Item(0)).getInt()));
        context.setTransform(state);
    }

}
