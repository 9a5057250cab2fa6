/*
 * Scales a copy of the state's transform by the first numeric operand and stores the result as the
 * text matrix. A missing or non-numeric operand leaves the state untouched.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.graphics.TextTransform;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class SetHorizontalScalingOperator implements ContentOperator {

    private final GraphicsStateAccessor context;

    public SetHorizontalScalingOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // Returns without calling setTransform when the list is null or empty, or when the first
        // operand is not a number.
        if (operands == null || operands.size() <= 0 || !ObjectCasts.isInstanceOf(operands.get_Item(0), PdfNumber.class)) {
            return;
        }

        PdfNumber number = ObjectCasts.castTo(operands.get_Item(0), PdfNumber.class);

        GraphicsState2 state = context.getTransform();
        // Working on a duplicate keeps the state's own transform unchanged. An operand of 100
        // gives a shear Y of 1.0, and 50 gives 0.5.
        TextTransform newTr = state.getTransform().duplicate();
        // The operand is a percentage.
        newTr.setShearY(number.getFloat() / 100f);
        // The result goes into the text matrix rather than back into the transform, and a second
        // duplicate is stored so newTr is not shared with the state.
        state.setTextMatrix(newTr.duplicate());
        context.setTransform(state);
    }

}
