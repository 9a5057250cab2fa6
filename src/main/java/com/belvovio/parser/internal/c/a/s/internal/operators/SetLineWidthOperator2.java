/*
 * Takes the first operand as a Y scale. The current transform is duplicated, its scale Y is
 * replaced, and the result is stored as the text matrix, after which the state is written back
 * through the accessor.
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
 * Sets the Y scale of a copy of the current transform from the first numeric
 * operand and stores it as the text matrix.
 */
public class SetLineWidthOperator2 implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetLineWidthOperator2(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public final void execute(Operator2 anOperator, List<PdfObject> operands) {

        // The update happens only when there is a first operand and it is a PdfNumber. Otherwise
        // the call has no effect, and later operands are never looked at.
        if (operands.size() > 0 && ObjectCasts.isInstanceOf(operands.get_Item(0), PdfNumber.class)) {
            PdfNumber value = ObjectCasts.castTo(operands.get_Item(0), PdfNumber.class);
            GraphicsState2 state = this.context.getTransform();
            Matrix2 tempVar = state.getTransform().duplicate();
            // The other fields of the duplicated transform are kept, so the stored text matrix
            // differs only in its Y scale.
            tempVar.setScaleY(value.getFloat());
            Matrix2 matrix = tempVar;
            state.setTextMatrix(matrix.duplicate());
            this.context.setTransform(state);
        }
    }
}
