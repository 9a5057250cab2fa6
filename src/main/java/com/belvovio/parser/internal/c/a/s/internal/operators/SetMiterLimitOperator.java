/*
 * Stores the first numeric operand as the dash phase of the graphics state and writes the state
 * back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

/**
 * Sets the dash phase of the graphics state from the first numeric operand.
 */

public class SetMiterLimitOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetMiterLimitOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public void execute(Operator2 anOperator, List<PdfObject> operands) {

        // A null or empty operand list leaves the state unchanged. Only the first operand is used,
        // and it must be a PdfNumber.
        if (operands == null || operands.size() < 1) {
            return;
        }
        GraphicsState2 state = context.getTransform();
        state.setDashPhase(((PdfNumber) operands.get_Item(0)).getFloat());
        // Writing the state back makes the new dash phase visible through the accessor.
        context.setTransform(state);
    }
}
