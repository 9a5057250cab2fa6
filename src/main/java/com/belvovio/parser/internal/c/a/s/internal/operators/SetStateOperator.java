/*
 * Takes the last operand, when it is a number, and stores it as the horizontal translation of a
 * text matrix built from the current transform. It does this through the shared graphics-state
 * accessor; any other last operand leaves the state unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.state.Matrix2;

public class SetStateOperator implements ContentOperator {
    private final GraphicsStateAccessor contextProvider;

    public SetStateOperator(GraphicsStateAccessor contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        if (operands != null && operands.size() > 0) {
            // Only the last operand counts; earlier ones are ignored.
            PdfObject operand = (PdfObject) operands.get_Item(operands.size() - 1);
            if (ObjectCasts.isInstanceOf(operand, PdfNumber.class)) {
                PdfNumber number = (PdfNumber) ObjectCasts.castTo(operand, PdfNumber.class);
                GraphicsState2 graphicsState = this.contextProvider.getTransform();
                // The new text matrix is the current transform with only translate X replaced, not
                // added to. For example, a transform with translate X 3 and an operand of 12.5
                // gives a text matrix with translate X 12.5 and every other entry taken from the
                // transform.
                Matrix2 matrix = graphicsState.getTransform().duplicate();
                matrix.setTranslateX(number.getFloat());
                graphicsState.setTextMatrix(matrix.duplicate());
                // Stored back so later operators using the same accessor see the new text matrix.
                this.contextProvider.setTransform(graphicsState);
            }
        }
    }
}
