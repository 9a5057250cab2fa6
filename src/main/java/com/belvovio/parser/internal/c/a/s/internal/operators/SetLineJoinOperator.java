/*
 * Reads the first operand as a number and stores it as the miter limit of the graphics state
 * obtained from the accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

/**
 * Sets the miter limit of the current graphics state from the first numeric
 * operand.
 */
public class SetLineJoinOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetLineJoinOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public final void execute(Operator2 anOperator, List<PdfObject> operands) {

        // A null or empty operand list returns at once, and a non-numeric first operand makes the
        // cast throw.
        if (operands == null || operands.size() < 1) {
            return;
        }

        GraphicsState2 state = context.getTransform();
        state.setMiterLimit(((PdfNumber) operands.get_Item(0)).getFloat());
    }
}
