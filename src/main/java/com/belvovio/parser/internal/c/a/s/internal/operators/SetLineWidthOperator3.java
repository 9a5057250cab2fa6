/*
 * Stores the first operand, as a float, through setDashOffset on the current state, then writes
 * the state back. Null or empty operands leave the state unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class SetLineWidthOperator3 implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetLineWidthOperator3(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        if (operands == null || operands.size() < 1) {
            return;
        }

        // Operands after index 0 are ignored. A non-numeric first operand throws
        // ClassCastException.
        PdfNumber value = (PdfNumber)operands.get_Item(0);
        GraphicsState2 state = this.context.getTransform();

        // The float is passed on with no range check, so 2.5 is stored as 2.5.
        state.setDashOffset(value.getFloat());
        this.context.setTransform(state);
    }
}
