/*
 * Takes the first operand as an X shear. The current transform is duplicated, its shear X is
 * replaced, and the result is stored as the text matrix before the state is written back. Anything
 * other than a leading PdfNumber leaves the state alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.Matrix2;

/**
 * Sets the X shear of a copy of the current transform from the first numeric
 * operand and stores it as the text matrix.
 */
public class SetLineCapOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetLineCapOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public final void execute(Operator2 anOperator, List<PdfObject> operands) {
        // An empty list or a non-numeric first operand skips the update entirely; extra operands
        // are ignored.
        if (operands.size() > 0 && ObjectCasts.isInstanceOf(operands.get_Item(0), PdfNumber.class)) {
            PdfNumber value = ObjectCasts.castTo(operands.get_Item(0), PdfNumber.class);
            GraphicsState2 state = this.context.getTransform();

            Matrix2 tempVar = state.getTransform().duplicate();

            // Only shear X is replaced; the other matrix fields keep the values of the duplicated
            // transform.
            tempVar.setShearX(value.getFloat());

            Matrix2 matrix = tempVar;
            state.setTextMatrix(matrix.duplicate());
            this.context.setTransform(state);
        }
    }
}
