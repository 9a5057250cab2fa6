/*
 * Sets the font name in the graphics state from the first operand, read either as a name or as the
 * first string of an array, and writes the state back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ApplyOperandStateOperator implements ContentOperator {

    private final GraphicsStateAccessor context;
    public ApplyOperandStateOperator(GraphicsStateAccessor context) {
        this.context = context;
    }
    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        // A null or empty operand list returns without reading or writing the state.
        if (operands == null || operands.size() < 1) {
            return;
        }

        GraphicsState2 state = context.getTransform();
        PdfObject obj = operands.get_Item(0);
        if (ObjectCasts.isInstanceOf(obj, PdfArray2.class)) {
            state.setFontName(((PdfArray2) ObjectCasts.castTo(obj, PdfArray2.class)).getName());
        }

        // This check runs after the name check rather than as an else. If an object passed both
        // checks, the array's first string would be the name that is kept.
        if (ObjectCasts.isInstanceOf(obj, PdfArray.class)) {
            state.setFontName(((PdfArray) ObjectCasts.castTo(obj, PdfArray.class)).getString(0));
        }

        // The state is written back even when neither type matched and nothing changed.
        context.setTransform(state);

    }

}
