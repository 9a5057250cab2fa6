/*
 * Replaces the opacity of a duplicate of the current transform with the first operand, stores that
 * matrix as the text matrix, then writes the state back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.Matrix2;

/**
 * Sets the opacity of a copy of the current transform from the first numeric
 * operand and stores it as the text matrix.
 */
public class SetRenderingIntentOperator implements ContentOperator {

    private final GraphicsStateAccessor context;

    public SetRenderingIntentOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public void execute(Operator2 anOperator, List<PdfObject> operands) {
        // A null or empty operand list does nothing, and extra operands are ignored.
        if (operands == null || operands.size() < 1) {
            return;
        }

        GraphicsState2 state = this.context.getTransform();

        // A non-numeric first operand makes this cast throw a ClassCastException.
        PdfNumber value = (PdfNumber) operands.get_Item(0);

        Matrix2 tempVar = state.getTransform().duplicate();
        // The other matrix fields come unchanged from the duplicated transform.
        tempVar.setOpacity(value.getFloat());
        Matrix2 matrix = tempVar;
        state.setTextMatrix(matrix.duplicate());
        this.context.setTransform(state);
    }
}
